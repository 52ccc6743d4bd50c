package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Rejoin dialog, per-instance settings and line reading of MidnightUi. */
@RunWith(RobolectricTestRunner.class)
public class MidnightUiTest {

    @Test
    public void forEachLineReadsAProcStyleFileAndASequenceIsReadOnce() throws Exception {
        File file = File.createTempFile("meminfo", null);
        Files.write(file.toPath(), "MemTotal:        3903412 kB\nMemFree:          120000 kB\nSwapTotal:             0 kB\n".getBytes());
        List<Object> lines = new ArrayList<>();
        MidnightUi.forEachLine(new BufferedReader(new FileReader(file)), line -> lines.add(line));
        assertEquals(3, lines.size());
        assertEquals("MemFree:          120000 kB", lines.get(1));

        LineSequence sequence = MidnightUi.readLines(new BufferedReader(new StringReader("a\nb")));
        Iterator it = sequence.iterator();
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        try {
            sequence.iterator();
            fail("a second pass must be refused");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void instanceSettingsRoundTripWithPresetDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        InstanceConfig fresh = MidnightUi.loadPerformanceSettings(context, 3);
        assertEquals(PerformancePreset.BALANCED.fps, fresh.fpsCap);
        assertEquals(PerformancePreset.BALANCED.gpuTier, fresh.quality);
        assertEquals(0, fresh.cpuCapPercent);
        assertTrue(fresh.landscape);

        InstanceConfig saved = new InstanceConfig(60, 3, true, 2, 50, false);
        MidnightUi.saveInstanceSettings(context, 3, saved);
        assertEquals(saved, MidnightUi.loadPerformanceSettings(context, 3));
        assertEquals(2, MidnightUi.getCpuLevel(context, 3));
        assertEquals(50, MidnightUi.getCpuCap(context, 3));
        assertEquals(0, MidnightUi.getCpuCap(context, 4));
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ownSettingOfOneInstanceStartsFromTheGlobalValuesAndIsSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("midnight", 0);
        prefs.edit().putInt("rejoin_every_min", 60).putInt("rejoin_stall_min", 30).commit();
        int[] done = new int[1];
        MidnightUi.showInstanceRejoinDialog(activity, 2, "instance 3", () -> done[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.View root = dialog.getWindow().getDecorView();
        android.view.View summary = findText(root, "Follows all instances: " + RejoinSettings.describeSettings(activity));
        assertEquals(android.view.View.VISIBLE, summary.getVisibility());
        findText(root, "Own setting").performClick();
        assertEquals(android.view.View.GONE, summary.getVisibility());
        findText(root, "2h").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);
        assertTrue(RejoinSettings.hasOwnSettings(activity, 2));
        assertEquals(120, RejoinSettings.getEveryMinutes(activity, 2));
        assertEquals(30, RejoinSettings.getStallMinutes(activity, 2));
        assertEquals(60, prefs.getInt("rejoin_every_min", 0));
    }

    @Test
    public void emojiFontLoadReportsAMissingSystemProvider() throws Exception {
        Throwable[] failure = new Throwable[1];
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        new InstallerCallbacks(RuntimeEnvironment.getApplication()).init(new MetadataLoaderCallback() {
            @Override
            public void onSuccess(MetadataRepo repo) {
                ended.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                failure[0] = error;
                ended.countDown();
            }
        });
        assertTrue(ended.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("EmojiCompat font provider not available on this device.", failure[0].getMessage());
    }

    @Test
    public void minutesAreShownAsMinutesHoursOrBoth() {
        assertEquals("45m", MidnightUi.formatMinutes(45));
        assertEquals("2h", MidnightUi.formatMinutes(120));
        assertEquals("1h30", MidnightUi.formatMinutes(90));
    }

    @Test
    public void doneInTheAllInstancesDialogStoresClampedValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("midnight", 0);
        prefs.edit().putBoolean("rejoin_on", false).putInt("rejoin_every_min", 5).putInt("rejoin_stall_min", -3).putBoolean("rejoin_where", true).commit();
        int[] done = new int[1];
        MidnightUi.showGlobalRejoinDialog(activity, () -> done[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);
        assertFalse(prefs.getBoolean("rejoin_on", true));
        assertEquals(10, prefs.getInt("rejoin_every_min", -1));
        assertEquals(0, prefs.getInt("rejoin_stall_min", -1));
        assertTrue(prefs.getBoolean("rejoin_where", false));
    }
}
