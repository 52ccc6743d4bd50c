package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/** The Instances tab's jobs: import a file, clone a device app, add and remove instances. */
@RunWith(RobolectricTestRunner.class)
public class InstancesTabTest {
    static final String ROBLOX = "com.roblox.client";
    MainActivity activity;

    /** A minimal APK: only a compiled AndroidManifest.xml, made with aapt. */
    static File buildApk(String pkg, String version) throws Exception {
        File dir = Files.createTempDirectory("tinyapk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                    + "\" android:versionCode=\"1\" android:versionName=\"" + version + "\">"
                    + "<application android:label=\"Tiny\"/></manifest>").getBytes("UTF-8"));
        }
        File apk = new File(dir, "tiny.apk");
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(log, 0, p.waitFor());
        return apk;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PackageInfo roblox = new PackageInfo();
        roblox.packageName = ROBLOX;
        roblox.versionName = "2.650";
        roblox.applicationInfo = new ApplicationInfo();
        roblox.applicationInfo.packageName = ROBLOX;
        roblox.applicationInfo.sourceDir = "/data/app/" + ROBLOX + "/base.apk";
        roblox.applicationInfo.nonLocalizedLabel = "Roblox";
        shadowOf(activity.getPackageManager()).installPackage(roblox);
    }

    @Test
    public void apkFileImportedIntoOneInstanceIsListedThereAsImportedCopy() throws Exception {
        File apk = buildApk("com.example.tiny", "1.0");
        InstallResult result = (InstallResult) new ApkInstallTask(activity, apk.getPath(), 1).execute();
        assertTrue(result.msg, result.success);

        Map inOne = (Map) new InstanceMenu(1, activity).invoke();
        assertEquals(Boolean.TRUE, inOne.get("com.example.tiny"));
        assertFalse(((Map) new InstanceMenu(0, activity).invoke()).containsKey("com.example.tiny"));
        // The staging folder is gone after the install.
        File[] left = activity.getCacheDir().listFiles((d, n) -> n.startsWith("midnight_bundle_"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void notAnAppFileFailsWithTheStagingError() throws Exception {
        File junk = File.createTempFile("junk", ".apk");
        Files.write(junk.toPath(), new byte[]{1, 2, 3});
        InstallResult result = (InstallResult) new ApkInstallTask(activity, junk.getPath(), 0).execute();
        assertFalse(result.success);
        assertTrue(((Map) new InstanceMenu(0, activity).invoke()).isEmpty());
    }

    @Test
    public void importedGameClientIsLaunchedAndStoppedThroughAdbClient() throws Exception {
        File apk = buildApk(ROBLOX, "9.9");
        assertTrue(((InstallResult) new ApkInstallTask(activity, apk.getPath(), 0).execute()).success);
        assertEquals(Boolean.TRUE, ((Map) new InstanceMenu(0, activity).invoke()).get(ROBLOX));

        assertTrue(AdbClient.launchInstance(activity, 0, ROBLOX, null, 0));
        assertTrue(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
        assertEquals(1, BlackBoxCore.getBActivityManager().getRunningAppProcesses(ROBLOX, 0).mAppProcessInfoList.size());
        waitFor(() -> InstanceManager.latestLogFile(0) != null);

        AdbClient.stopInstance(activity, ROBLOX, 0);
        assertFalse(BlackBoxCore.get().isPackageRunning(ROBLOX, 0));
        assertTrue(BlackBoxCore.getBActivityManager().getRunningAppProcesses(ROBLOX, 0).mAppProcessInfoList.isEmpty());
    }

    @Test
    public void clonePickerShowsTheAppClonedIntoTheInstanceAsPresent() throws Exception {
        ApplicationInfo info = activity.getPackageManager().getApplicationInfo(ROBLOX, 0);
        new InstallTask2(activity, 0, info).execute();
        waitFor(() -> BlackBoxCore.get().isInstalled(ROBLOX, 0));

        new InstanceMenu(activity, 0, (byte) 0).invoke();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(picker, "Roblox and executors"));
        assertTrue(hasText(picker, "In this instance"));
    }

    @Test
    public void cloningADeviceAppTwiceReportsItIsAlreadyThere() throws Exception {
        InstanceManager2 tab = new InstanceManager2(activity, activity.ui(), null);
        ArrayList ids = AdbClient.getActiveInstances(activity);
        AppEntry roblox = (AppEntry) tab.loadAppInfo(ROBLOX);

        tab.cloneApp(roblox, ids);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> BlackBoxCore.get().isInstalled(ROBLOX, 0));
        assertEquals(Boolean.FALSE, ((Map) new InstanceMenu(0, activity).invoke()).get(ROBLOX));
        waitFor(() -> ("Cloned Roblox into instance 1").equals(ShadowToast.getTextOfLatestToast()));

        tab.cloneApp(roblox, ids);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("It already has Roblox", toast());
    }

    @Test
    public void addInstancesMakesThemAndClonesTheChosenAppIn() throws Exception {
        int before = AdbClient.getActiveInstances(activity).size();
        InstanceManager2 tab = new InstanceManager2(activity, activity.ui(), null);
        new AddInstanceDialog(tab, (byte) 0).execute();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText count = findEdit(dialog.getWindow().getDecorView());

        count.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Enter how many instances to add"));

        count.setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AdbClient.getActiveInstances(activity).size() == before + 2);
        List added = AdbClient.getActiveInstances(activity).subList(before, before + 2);
        for (Object id : added) {
            int i = ((Number) id).intValue();
            waitFor(() -> BlackBoxCore.get().isInstalled(ROBLOX, i));
            assertNotNull(BlackBoxCore.get().getUserInfo(i));
        }
        waitFor(() -> "Cloned Roblox into 2 instances".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void instanceSettingsAreSavedTogetherWithTheCapClamped() {
        activity.showInstanceOptions(0, new MainActivityAction((byte) 13, activity, false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        findText(root, "60 fps").performClick();
        findText(root, "Portrait").performClick();
        findEdit(root).setText("20");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        InstanceConfig saved = MidnightUi.loadPerformanceSettings(activity, 0);
        assertEquals(60, saved.fpsCap);
        assertFalse(saved.landscape);
        assertEquals(30, saved.cpuCapPercent);
        assertEquals(MidnightUi.loadPerformanceSettings(activity, 1).quality, saved.quality);
    }

    @Test
    public void gameLinkAddedForAnAccountBoundInstanceIsItsGameAndSavedForLater() {
        new AccountVault(activity).saveAccounts(java.util.Collections.singletonList(new Account(1L, "one", "One", "", 1001L, false, 0L, null, 0, "")));
        activity.pickGameForInstance(0, new MainActivityAction((byte) 12, activity, false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(add.getWindow().getDecorView()).setText("https://www.roblox.com/games/1818/x");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JoinTarget game = new JoinTarget(1818L, null, null, null);
        assertEquals("place 1818 set for instance 1", toast());
        assertEquals(game.toKey(), new AccountVault(activity).findByInstance(0).target);
        assertNull(AdbClient.getPrefs(activity).getString("target_0", null));
        assertEquals(java.util.Collections.singletonList(game), MidnightHelper.getGames(activity));
    }

    @Test
    public void removingAnInstanceDropsItsUserAppsAndSlot() throws Exception {
        File apk = buildApk("com.example.tiny", "1.0");
        InstanceManager2 tab = new InstanceManager2(activity, activity.ui(), null);
        ArrayList ids = AddInstancesClickListener.addInstances(AdbClient.getPrefs(activity), 1);
        int id = ((Number) ids.get(0)).intValue();
        assertTrue(((InstallResult) new ApkInstallTask(activity, apk.getPath(), id).execute()).success);

        new InstanceMenu(activity, id, (byte) 6).invoke();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !AdbClient.getActiveInstances(activity).contains(id));
        assertEquals("Removed instance " + (id + 1), toast());
        assertNull(BlackBoxCore.get().getUserInfo(id));
        assertFalse(BlackBoxCore.get().isInstalled("com.example.tiny", id));
        assertTrue(tab.loadAppInfo("com.example.tiny") == null);
    }
}
