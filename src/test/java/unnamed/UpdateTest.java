package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.cyrivio.cloner.MainActivity;

import launcher.HostLauncher;
import standin.StandInServer;

/** App updates against downloads.example on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String HASH = "ab".repeat(32);

    private Context context;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        context = RuntimeEnvironment.getApplication();
        UpdateManager.state = IdleState.INSTANCE;
        UpdateManager.updateSetupDone = false;
        UpdateManager.checking.set(false);
        UpdateManager.downloading.set(false);
        MidnightUi.currentDialog = null;
    }

    private static String versionJson(int code, int min) {
        return "{\"code\":" + code + ",\"name\":\"0.1.19\",\"sha256\":\"" + HASH + "\",\"url\":\"https://downloads.example/Midnight-"
                + code + ".apk\",\"size\":10,\"min\":" + min + ",\"date\":\"2026-12-01\",\"notes\":\"Faster rejoins\"}";
    }

    private static AlertDialog showDialog(Release release) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MidnightUi.showUpdateDialog(activity, release);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void manualCheck() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MainActivityAction(activity, (byte) 31).execute();
        long end = System.currentTimeMillis() + 15000;
        while (UpdateManager.checking.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualCheckAtThisBuildsCodeSaysUpToDate() throws InterruptedException {
        StandInServer.setVersionJson(versionJson(21, 0));
        manualCheck();
        assertTrue(UpdateManager.state.toString(), UpdateManager.state instanceof LatestTime);
        assertEquals("Midnight is up to date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualCheckFindsANewerReleaseAndThePollShowsIt() throws InterruptedException {
        StandInServer.setVersionJson(versionJson(22, 0));
        // The poll shows prompts only once the terms were accepted.
        LegalDocs.markAccepted(context);
        manualCheck();
        assertEquals(22, ((Available) UpdateManager.state).release.code);
        // The start scene is taken down after 3 s; the 2 s poll then shows the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = MidnightUi.currentDialog;
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Download", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void downloadWhoseHashDiffersIsRejected() {
        byte[] apk = "not the promised file".getBytes(StandardCharsets.UTF_8);
        StandInServer.setDownload("/Midnight-22.apk", apk);
        Release release = new Release(22, "0.1.19", apk.length, HASH, "https://downloads.example/Midnight-22.apk", 0, "", "");
        download(release);
        assertTrue(UpdateManager.state.toString(), UpdateManager.state instanceof FailedResult);
        assertEquals("The download did not match its checksum", ((FailedResult) UpdateManager.state).message);
        File[] left = UpdateManager.getUpdateDir(context).listFiles();
        assertEquals(0, left == null ? 0 : left.length);
    }

    private static void download(Release release) {
        UpdateManager.startDownload(RuntimeEnvironment.getApplication(), release, false);
        long end = System.currentTimeMillis() + 15000;
        while (UpdateManager.downloading.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The served build is signed at build time; the system reads its signer as it does on a device (see the launcher). */
    @Test
    @Config(shadows = {HostLauncher.ApkFileRead.class, HostLauncher.PlainSigningInfo.class})
    public void downloadIsKeptOnlyWhenItsSignerIsTheApps() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("target/standin/downloads/Midnight-22.apk"));
        Release release = new Release(22, "0.1.19", apk.length, StandInServer.sha256Hex(apk), "https://downloads.example/Midnight-22.apk", 0, "", "");
        download(release);
        assertEquals("The download is not signed by Example Labs", ((FailedResult) UpdateManager.state).message);
        HostLauncher.recordSigner();
        download(release);
        assertTrue(UpdateManager.state.toString(), UpdateManager.state instanceof ReadyState);
        assertTrue(UpdateManager.getApkFile(context, release).isFile());
    }

    @Test
    public void requiredUpdateHasNoNotNow() {
        AlertDialog dialog = showDialog(new Release(22, "0.1.19", 0, HASH, "https://downloads.example/Midnight-22.apk", 22, "", ""));
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void notNowSnoozesThisVersionForADay() {
        AlertDialog dialog = showDialog(new Release(22, "0.1.19", 0, HASH, "https://downloads.example/Midnight-22.apk", 0, "", ""));
        long before = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String snooze = UpdateManager.getPrefs(context).getString("update_snooze", "");
        assertTrue(snooze, snooze.startsWith("22@"));
        long until = Long.parseLong(snooze.substring(3));
        assertTrue(until >= before + 86400000L && until <= System.currentTimeMillis() + 86400000L);
        assertFalse(dialog.isShowing());
    }
}
