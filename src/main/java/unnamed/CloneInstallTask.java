package unnamed;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.cyrivio.cloner.MainActivity;

import top.drararen.blackbox.entity.pm.InstallResult;

/** Clones a device app into one instance and tells the user how it went. */
public final class CloneInstallTask implements Runnable {
    public final MainActivity activity;
    public final int instance;
    public final ApplicationInfo info;

    public CloneInstallTask(MainActivity activity, int instance, ApplicationInfo info) {
        this.activity = activity;
        this.instance = instance;
        this.info = info;
    }

    @Override
    public final void run() {
        String label = info.loadLabel(activity.getPackageManager()).toString();
        InstallResult result;
        try {
            result = (InstallResult) InstanceManager.withBusy(new InstallTask(
                    TaskRunnable.entryFor(activity.getPackageManager(), info), instance, (byte) 0));
        } catch (Throwable e) {
            Log.e("Midnight", "clone " + info.packageName + " into instance " + (instance + 1) + " failed", e);
            result = null;
        }
        if (result != null && result.success) {
            Log.i("Midnight", "cloned " + info.packageName + " into instance " + (instance + 1));
            activity.showMessage(label + " cloned into instance " + (instance + 1));
        } else {
            String msg = result != null && result.msg != null ? result.msg.split("\n", 2)[0] : "see logcat";
            activity.showMessage("Could not clone " + label + ": " + msg);
        }
    }
}
