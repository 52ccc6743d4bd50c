package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.cyrivio.cloner.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    MainActivity activity;
    Account account;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = activity.accounts().addOrUpdate(new UserRecord(1001, "StandinOne", "Standin_One"), "gone-cookie");
    }

    static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void checkMarksASignedOutAccount() {
        new AccountOptionsAction(activity, account, (byte) 3).invoke();
        waitFor(() -> activity.accounts().loadAccounts().get(0).flagged);
        assertTrue(activity.accounts().loadAccounts().get(0).flagged);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("signed out"));
        assertEquals("@StandinOne is signed out. Add it again to sign in.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyCookieClearsTheClipboardAfterAMinute() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        new AccountOptionsAction(activity, account, (byte) 4).invoke();
        assertEquals("gone-cookie", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowLooper.idleMainLooper(59, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(clipboard.hasPrimaryClip());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(clipboard.hasPrimaryClip());
    }

    static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView t && t.getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void assignedAccountShowsOnTheInstanceTile() {
        activity.showTab(2);
        assertTrue(shows(activity.getWindow().getDecorView(), "Not assigned"));
        new ClickAction2(activity, account, AdbClient.getActiveInstances(activity), new MainActivityAction((byte) 14, activity, false), (byte) 7).onClick(null, 0);
        assertTrue(shows(activity.getWindow().getDecorView(), "Instance 1"));
        activity.showTab(1);
        assertTrue(shows(activity.getWindow().getDecorView(), "@StandinOne \u00b7 "));
    }

    @Test
    public void removeTakesTheAccountOffTheListAtOnce() {
        activity.showTab(2);
        assertTrue(shows(activity.getWindow().getDecorView(), "StandinOne"));
        new TaggedOnClickListener(activity, account, (byte) 3).onClick(null, 0);
        assertTrue(activity.accounts().loadAccounts().isEmpty());
        assertFalse(shows(activity.getWindow().getDecorView(), "StandinOne"));
    }
}
