/*
 * Runs one of three jobs for an instance when execute() is called, chosen by kind. Kind 0 launches
 * the app in info: one hard-coded package is queued and the session host started, and any other
 * package goes to InstanceTask on the activity's executor. Kind 1 hands the app to
 * CloneInstallTask on the same executor. Any other kind reads a Uri from info, stages it with
 * TypefaceCompatBase.stageInstallFile and installs the staged base.apk into BlackBox user index.
 * It then deletes the staging directory.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.cyrivio.cloner.MainActivity;

import java.io.File;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/** Background task for an instance; `kind` selects the action. */
public final class InstallTask2 implements Task {
    public final MainActivity activity;
    public final Parcelable info;
    public final int index;
    public final byte kind;

    /**
     * Shortcut for kind 1.
     */
    public InstallTask2(MainActivity activity, int index, ApplicationInfo info) { this.kind = 1; this.activity = activity; this.index = index; this.info = info; }

    /**
     * info must match kind: ApplicationInfo for 0 and 1, Uri for any other value, or the casts in
     * execute throw ClassCastException.
     */
    public InstallTask2(MainActivity activity, Parcelable info, int index, byte kind) { this.kind = kind; this.activity = activity; this.info = info; this.index = index; }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0: {
                ApplicationInfo appInfo = (ApplicationInfo) info;
                int instance = index;
                String packageName = appInfo.packageName;
                // This package is not started directly but queued with the reason "opened"; the
                // session host is then started to run the queue.
                if (packageName.equals("com.roblox.client")) {
                    InstanceManager.queueLaunch(instance, "opened");
                    MidnightHelper.startSessionHost(activity);
                    // Incremented only for the message, so index 0 is shown as "Instance 1".
                    instance++;
                    activity.showMessage("Instance " + instance + " queued");
                } else {
                    activity.executor.execute(new InstanceTask(activity, instance, packageName, (byte) 0));
                }
                return AdbClient.KIND_SIX;
            }
            case 1:
                activity.executor.execute(new CloneInstallTask(activity, index, (ApplicationInfo) info));
                return AdbClient.KIND_SIX;
            default: {
                Uri uri = (Uri) info;
                StagedApp extracted = TypefaceCompatBase.stageInstallFile(activity, uri);
                String error = extracted.error;
                File dir = extracted.stage;
                InstallResult result;
                try {
                    // When staging reports an error, nothing is installed and the message becomes
                    // a failed InstallResult.
                    if (error != null) {
                        result = new InstallResult().installError(error);
                    } else {
                        result = BlackBoxCore.get().installPackageAsUser(new File(dir, "base.apk"), index);
                    }
                } finally {
                    // Runs whether staging reported an error, the install succeeded, or it threw.
                    FileUtils.deleteTree(dir);
                }
                return result;
            }
        }
    }
}
