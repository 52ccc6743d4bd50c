package com.cyrivio.cloner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.InstanceDashboard;
import unnamed.InstanceManager;
import unnamed.MainActionTask;
import unnamed.ProgressChip;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView tv && tv.getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void gateHandOffOpensSessionsTab() {
        LicenseActivity gate = Robolectric.buildActivity(LicenseActivity.class).get();
        gate.launchMain(true);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromGate", false));

        MainActivity activity = start(next);
        assertEquals(0, activity.currentTab());
        assertNotNull(activity.homePage);
        assertSame(activity.homePage.scroll, activity.pageHost.getChildAt(0));
        assertTrue(hasText(activity.homePage.scroll, "Sessions"));
        assertTrue(hasText(activity.homePage.scroll, "Nothing running"));
    }

    @Test
    public void tabChipsSwitchThePage() {
        MainActivity activity = start(new Intent().putExtra("fromGate", true));
        activity.prefs().edit().putBoolean("app_lock", false).apply();
        String[] titles = {"Sessions", "Instances", "Accounts", "Settings"};
        for (int i : new int[]{1, 2, 3, 0}) {
            ((ProgressChip) activity.tabBar.chips.get(i)).root.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, activity.currentTab());
            assertEquals(i, activity.tabBar.selectedIndex);
            assertTrue(titles[i], hasText(activity.pageHost, titles[i]));
        }
    }

    @Test
    public void customizeStoresLayoutAndSort() {
        MainActivity activity = start(new Intent().putExtra("fromGate", true));
        InstanceDashboard dash = activity.homePage;
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dash.layoutPicker.findViewsWithText(found, "List", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.get(0).performClick();
        assertEquals("list", dash.prefs.getString("ui_layout", "grid"));

        LinearLayout form = dash.views.createColumn(0, 0);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        InstanceDashboard.buildCustomizeDialog(form, dash, dialog);
        assertTrue(clickText(form, "Attention"));
        assertEquals("attention", dash.prefs.getString("ui_sort", "slot"));
        assertTrue(clickText(form, "Game"));
        assertTrue(dash.prefs.getBoolean("ui_f_game", false));
    }

    static boolean clickText(View view, String text) {
        if (view instanceof TextView tv && tv.getText().toString().contains(text) && tv.hasOnClickListeners()) {
            tv.performClick();
            return true;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void emptyTheLaunchQueue() {
        InstanceManager.dequeue(0);
        InstanceManager.dequeue(1);
    }

    /** Two instances; only the first has the game client. */
    static MainActivity startWithClientInFirst() {
        MainActivity activity = start(new Intent().putExtra("fromGate", true));
        activity.prefs().edit().putInt("instances", 2).apply();
        android.content.pm.PackageInfo client = new android.content.pm.PackageInfo();
        client.packageName = "com.roblox.client";
        client.applicationInfo = new android.content.pm.ApplicationInfo();
        client.applicationInfo.packageName = "com.roblox.client";
        java.io.File apk = new java.io.File(activity.getCacheDir(), "client.apk");
        try {
            apk.createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        client.applicationInfo.sourceDir = apk.getPath();
        shadowOf(activity.getPackageManager()).installPackage(client);
        top.drararen.blackbox.BlackBoxCore.get().installPackageAsUser("com.roblox.client", 0);
        return activity;
    }

    @Test
    public void startAllQueuesStoppedInstances() {
        MainActivity activity = startWithClientInFirst();
        new MainActionTask(activity, (byte) 6).run();
        assertTrue(InstanceManager.queuePosition(0) > 0);
        // Instance 2 has no client, so it is not queued.
        assertEquals(0, InstanceManager.queuePosition(1));
    }

    @Test
    public void startSomeSkipsAnInstanceWithoutTheClient() {
        MainActivity activity = startWithClientInFirst();
        activity.showStartDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        shadowOf(pick).clickOnItem(1);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(InstanceManager.queuePosition(0) > 0);
        assertEquals(0, InstanceManager.queuePosition(1));
        assertEquals("Starting 1, one at a time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesSettingsPageThenTab() {
        MainActivity activity = start(new Intent().putExtra("fromGate", true));
        MainActivity.openSettingsPage(activity, "webhook");
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.currentTab());
        assertTrue(hasText(activity.pageHost, "Webhook"));
        activity.onBackPressed();
        assertEquals(null, activity.settingsPage);
        assertEquals(3, activity.currentTab());
        assertTrue(hasText(activity.pageHost, "Performance"));
        activity.onBackPressed();
        assertEquals(0, activity.currentTab());
    }
}
