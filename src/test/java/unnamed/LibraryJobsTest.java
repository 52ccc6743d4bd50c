package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.SystemClock;

import com.cyrivio.cloner.MainActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import top.drararen.blackbox.entity.pm.InstallResult;

/** Jobs behind the gate that run through the bundled helpers: install summary, instance removal, exit reasons, lazy values. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void installSummaryShowsOnlyTheFirstLineOfTheFailure() {
        InstanceManager2 tab = new InstanceManager2(activity, activity.ui(), null);
        CloneableApp failing = new CloneableApp("Roblox", "1.0") {
            @Override
            public String packageName() {
                return "com.roblox.client";
            }

            @Override
            public InstallResult installInto(int instance) {
                return new InstallResult().installError("INSTALL_FAILED_INSUFFICIENT_STORAGE\r\n\tat the engine");
            }
        };
        ArrayList ids = new ArrayList(List.of(0));
        new BatchInstallTask(ids, tab, failing, false, "Roblox").run();
        ShadowLooper.idleMainLooper();
        assertEquals("Could not install Roblox into 1 instance (instance 1: INSTALL_FAILED_INSUFFICIENT_STORAGE)",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removedSlotsAddUpAndTheCountShrinksFromTheTop() {
        AddInstancesClickListener.addInstances(AdbClient.getPrefs(activity), 2);
        assertEquals(List.of(0, 1, 2), AdbClient.getActiveInstances(activity));

        // A middle slot is only marked removed; the count stays.
        new WebhookPostTask(new ArrayList<>(List.of(1)), activity, "Removed", (byte) 6).run();
        assertEquals(List.of(0, 2), AdbClient.getActiveInstances(activity));
        assertEquals(3, AdbClient.getPrefs(activity).getInt("instances", 1));

        // Removing the top slot joins the earlier removal, and both top slots go.
        new WebhookPostTask(new ArrayList<>(List.of(2)), activity, "Removed", (byte) 6).run();
        assertEquals(List.of(0), AdbClient.getActiveInstances(activity));
        assertEquals(1, AdbClient.getPrefs(activity).getInt("instances", 1));
    }

    @Test
    public void exitReasonReadsTheNewestRecentRecordOfThePid() {
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        ShadowActivityManager shadow = shadowOf(am);
        long now = System.currentTimeMillis();
        shadow.addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(activity.getPackageName()).setPid(4242).setReason(ApplicationExitInfo.REASON_LOW_MEMORY)
                .setTimestamp(now).build());
        assertEquals("closed by Android: low memory", InstanceManager.exitReason(activity, Set.of(4242), 0L));

        // A record from before this launch (less 5 s of slack) belongs to an earlier run.
        shadow.addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(activity.getPackageName()).setPid(77).setReason(ApplicationExitInfo.REASON_CRASH)
                .setTimestamp(now - 60_000L).build());
        assertNull(InstanceManager.exitReason(activity, Set.of(77), SystemClock.elapsedRealtime()));
    }

    @Test
    public void appStartReportsTheLifecycleAndTriesTheProfileInstall() throws Exception {
        assertTrue(activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") != null);
        assertEquals(androidx.lifecycle.a.RESUMED, ProcessLifecycle.INSTANCE.registry.state);

        // The install runs 5 to 6 s after start; this SDK has no supported profile version.
        ProfileInstallState.installed = null;
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 100 && ProfileInstallState.installed == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(Boolean.FALSE, ProfileInstallState.installed);
    }

    @Test
    public void aLazyValueIsComputedOnceAndNotByPrinting() {
        int[] runs = new int[1];
        SafeLazy lazy = new SafeLazy(() -> {
            runs[0]++;
            return null;
        });
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(0, runs[0]);
        assertNull(lazy.getValue());
        assertNull(lazy.getValue());
        assertEquals(1, runs[0]);
        assertFalse(lazy.toString().startsWith("Lazy"));
        assertTrue(lazy.initializer == null);
    }

    @Test
    public void anObserverWithAGeneratedAdapterGetsThatAdapter() {
        Watcher watcher = new Watcher();
        assertEquals(2, ObserverRegistry.resolveType(Watcher.class));
        Constructor constructor = (Constructor) ((List) ObserverRegistry.handlerCache.get(Watcher.class)).get(0);
        assertSame(watcher, ((LibraryJobsTest_Watcher_LifecycleAdapter) ObserverRegistry.instantiate(constructor, watcher)).observer);
    }

    public static class Watcher implements Updatable {
    }
}

/** The adapter that the lifecycle annotation processor would generate for LibraryJobsTest.Watcher. */
class LibraryJobsTest_Watcher_LifecycleAdapter {
    final LibraryJobsTest.Watcher observer;

    LibraryJobsTest_Watcher_LifecycleAdapter(LibraryJobsTest.Watcher observer) {
        this.observer = observer;
    }
}
