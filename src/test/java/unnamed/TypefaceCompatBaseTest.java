package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** File staging, account check, /proc reading and the diagnostics report of TypefaceCompatBase. */
@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatBaseTest {

    private static File appApk() throws Exception {
        Properties config = new Properties();
        try (InputStream in = TypefaceCompatBaseTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk"));
    }

    @Test
    public void readLinesListsAProcStyleFileAndNothingForAMissingOne() throws Exception {
        File file = File.createTempFile("status", null);
        Files.write(file.toPath(), "Name:\tmidnight\nCpus_allowed_list:\t0-7\n".getBytes());
        List lines = TypefaceCompatBase.readLines(file.getPath());
        assertEquals(2, lines.size());
        assertEquals("Cpus_allowed_list:\t0-7", lines.get(1));
        assertTrue(TypefaceCompatBase.readLines("/proc/no-such-entry/status").isEmpty());
    }

    @Test
    public void aFileThatIsNoAppIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "plain text".getBytes());
        StagedApp staged = TypefaceCompatBase.stageInstallFile(context, Uri.fromFile(notes));
        assertEquals("Not an app file (APK, XAPK, APKS or APKM)", staged.error);
        assertNull(staged.packageName);
        assertTrue(staged.stage.getName().startsWith("midnight_bundle_"));
    }

    @Test
    public void thisAppInsideAnXapkIsNotInstalledInsideItself() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File xapk = File.createTempFile("bundle", ".xapk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(xapk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{}".getBytes());
            zip.putNextEntry(new ZipEntry("com.cyrivio.cloner.apk"));
            zip.write(Files.readAllBytes(appApk().toPath()));
        }
        StagedApp staged = TypefaceCompatBase.stageInstallFile(context, Uri.fromFile(xapk));
        assertEquals("Midnight cannot be installed inside itself", staged.error);
        assertTrue(new File(staged.stage, "base.apk").isFile());
        assertNull(staged.packageName);
    }

    @Test
    public void accountCheckAnswers() {
        StandInServer.start();
        // No cookie is counted as flagged without asking the server.
        Choice none = TypefaceCompatBase.fetchRobloxUser("");
        assertTrue(none.signedOut);
        assertNull(none.value);
        // A refused cookie (401) is flagged too.
        Choice refused = TypefaceCompatBase.fetchRobloxUser("not-a-cookie");
        assertTrue(refused.signedOut);
        assertNull(refused.value);
        // A known cookie is answered 200, but the user id key of the reply is blank in the code, so
        // the reply is not read and the account is skipped.
        Choice known = TypefaceCompatBase.fetchRobloxUser("cookie-one");
        assertFalse(known.signedOut);
        assertNull(known.value);
    }

    @Test
    public void diagnosticsReportIsBuiltWithProgressLines() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView progress = new TextView(activity);
        String report = TypefaceCompatBase.buildDiagnosticsReport(activity, new UiCallback(new InstanceDashboard(activity), progress, (byte) 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(report.startsWith("MIDNIGHT DIAGNOSTICS"));
        assertTrue(report.contains("== CPU\n"));
        assertTrue(report.contains("== RAM\n"));
        assertTrue(report.contains("profile not chosen"));
        assertTrue(report.contains("in Focus now none"));
        assertEquals("Measuring CPU for 3 s\u2026", progress.getText().toString());
    }
}
