package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.cyrivio.cloner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsSetupTest {

    @Test
    public void everyPageBuildsAndKeyPageStaysEmptyWithoutAKey() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String key : new String[]{"performance", "rejoin", "behaviour", "legal", "legal:privacy", "changes", "security", "permissions", "webhook", "appearance", "screens", "about"}) {
            LinearLayout page = new LinearLayout(activity);
            new SettingsPage(activity, key, (byte) 0).apply(page);
            assertTrue(key, page.getChildCount() > 0);
        }
        LinearLayout keyPage = new LinearLayout(activity);
        new SettingsPage(activity, "key", (byte) 0).apply(keyPage);
        assertEquals(0, keyPage.getChildCount());
    }

    @Test
    public void toggleAccentAndThemeStayAfterRestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        new SettingsPage(activity, "focus_boost", (byte) 1).apply(Boolean.FALSE);
        new AccentClickListener(false, activity, (Accent) ThemeStore.ACCENTS.get(1)).onClick(null);
        new ScreenAction(activity, (byte) 4).apply("light");
        MainActivity again = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertFalse(again.prefs().getBoolean("focus_boost", true));
        assertEquals("violet", ThemeStore.getAccent(again).id);
        assertTrue(Theme.lightTheme);
    }

    @Test
    public void instanceRejoinDoneStaysOnTheRejoinPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.openSettingsPage(activity, "rejoin");
        assertTrue(AccountMenuTest.shows(activity.pageHost, "Same as all instances"));
        new ApkInstallTask(activity, 0, null).execute();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        java.util.ArrayList<android.view.View> own = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(own, "Own setting", android.view.View.FIND_VIEWS_WITH_TEXT);
        own.get(0).performClick();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.currentTab());
        assertEquals("rejoin", activity.settingsPage);
        assertTrue(AccountMenuTest.shows(activity.pageHost, "Its own setting"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoredBackgroundPictureIsDecodedAndShownBehindThePages() throws Exception {
        File picture = ThemeStore.getThemeFile(RuntimeEnvironment.getApplication(), BackgroundImage.APP);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 88, out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.rootView.getBackground() instanceof ImageCardDrawable);
        assertEquals(64, ((ImageCardDrawable) activity.rootView.getBackground()).bitmap.getWidth());
    }

    @Test
    public void typedTextInFieldsTakesTheLightPalette() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        new ScreenAction(controller.get(), (byte) 4).apply("light");
        MainActivity activity = controller.recreate().get();
        AutoExecView editor = new AutoExecView(activity, 0, "Instance 1", new ArrayList(), new MainActivityAction(activity, (byte) 32));
        assertEquals(Theme.lightPalette.accent, editor.fileNameField.getCurrentTextColor());
        assertEquals(Theme.lightPalette.muted, editor.editorField.getCurrentHintTextColor());
    }

    @Test
    public void useAppliesTheProfileToTheInstances() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs().edit().putInt("instances", 2).apply();
        AdbClient.savePerfReport(activity, new DeviceReport(8192, 5000, 8, 2400, 400, 2600, false, "15", 20000, System.currentTimeMillis()));
        boolean[] dismissed = {false};
        SetupScreen screen = new SetupScreen(activity, false, false, () -> dismissed[0] = true);
        assertSame(PerformancePreset.SMOOTH, screen.selected);
        new ProfileSelectAction(screen, PerformancePreset.LIGHT, new LinearLayout(activity), AdbClient.getPerfReport(activity), PerformancePreset.SMOOTH, null).execute();
        assertEquals("Use Light", screen.useButton.getText().toString());

        new ButtonAction(screen, (byte) 0).execute();
        assertTrue(dismissed[0]);
        assertSame(PerformancePreset.LIGHT, AdbClient.getPerfProfile(activity));
        assertEquals(960, activity.prefs().getInt("screen_w", 0));
        for (int i = 0; i < 2; i++) {
            InstanceConfig config = MidnightUi.loadPerformanceSettings(activity, i);
            assertEquals(20, config.fpsCap);
            assertTrue(config.mute);
        }
    }

    @Test
    public void deviceCheckStoresAReportAndShowsIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetupScreen screen = new SetupScreen(activity, true, true, () -> { });
        for (int i = 0; i < 200 && !screen.statusView.getText().toString().startsWith("Checked"); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        DeviceReport report = AdbClient.getPerfReport(activity);
        assertNotNull(report);
        assertTrue(report.cores > 0 && report.multiScore > 0);
        assertTrue(screen.statusView.getText().toString().startsWith("Checked"));
        assertNotNull(screen.selected);
    }

    static boolean hasTextStarting(android.view.View view, String prefix) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(prefix)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasTextStarting(group.getChildAt(i), prefix)) return true;
        }
        return false;
    }

    @Test
    public void screensPageReportsNotWorkingWithoutAdb() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.lastAdbCheck = null;
        LinearLayout page = new LinearLayout(activity);
        new SettingsPage(activity, "screens", (byte) 0).apply(page);
        assertTrue(hasTextStarting(page, "Checking"));
        for (int i = 0; i < 400 && !hasTextStarting(page, "Not working"); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(hasTextStarting(page, "Not working"));
        assertFalse((Boolean) MainActivity.lastAdbCheck.first);
    }
}
