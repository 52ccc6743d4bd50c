/*
 * Runs a debug install and/or launch of one package for one virtual user id, writing each outcome
 * to the "Midnight" log tag. The user is ensured to exist first. The install, if requested, goes
 * through BlackBoxCore and happens before the launch, so when both flags are set the launch sees
 * the fresh install. Any Throwable is caught and logged, so run() never throws.
 */
package unnamed;

import android.util.Log;

import com.cyrivio.cloner.MainActivity;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

public final class DebugIntentTask implements Runnable {
    public final MainActivity activity;
    public final int userId;
    public final boolean install;
    public final String packageName;
    public final boolean launch;

    public DebugIntentTask(final MainActivity activity, final int userId, boolean install, final String packageName, boolean launch) {
        this.activity = activity;
        this.userId = userId;
        this.install = install;
        this.packageName = packageName;
        this.launch = launch;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        int userId = this.userId;

        try {
            // Comes first because both the install and the launch target this user id.
            MainActivity.ensureUserExists(userId);
            if (this.install) {
                InstallResult result = BlackBoxCore.get().installPackageAsUser(this.packageName, userId);
                Log.i("Midnight", "debug clone " + this.packageName + " -> user " + userId + ": success="
                        + result.success + " msg=" + result.msg);
            }

            if (this.launch) {
                // The launch result is only string-concatenated into the log; 8 and null are
                // passed through unchanged.
                Log.i("Midnight", "debug launch " + this.packageName + " user " + userId + ": "
                        + AdbClient.launchInstance(activity, userId, this.packageName, null, 8));
            }
        } catch (Throwable e) {
            Log.e("Midnight", "debug intent failed", e);
        }
    }
}
