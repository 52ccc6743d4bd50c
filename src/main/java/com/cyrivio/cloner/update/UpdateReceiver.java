package com.cyrivio.cloner.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import unnamed.FailedResult;
import unnamed.UpdateManager;

/**
 * Receives the install session's status for an app update, and the system's note that this app
 * was replaced (then it reopens the app if the update was started from it a moment ago).
 */
public final class UpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            if (UpdateManager.shouldReopenAfterUpdate(context)) {
                UpdateManager.reopenApp(context);
            }
            return;
        }
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // Android wants the user to confirm: keep the prompt so the dialog's Install can open it again.
            UpdateManager.pendingInstallIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            UpdateManager.openInstallPrompt(context);
            return;
        }
        UpdateManager.pendingInstallIntent = null;
        if (status == PackageInstaller.STATUS_SUCCESS) {
            return;
        }
        Log.w("MidnightUpdate", "install ended with status " + status + ": "
                + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        UpdateManager.lastRunningTasks = -1;
        UpdateManager.getPrefs(context).edit().remove("update_reopen").apply();
        String message = status == PackageInstaller.STATUS_FAILURE_ABORTED
                ? "The update was cancelled"
                : "Android could not install the update";
        UpdateManager.setState(new FailedResult(message, UpdateManager.INSTANCE.getCurrentVersion(context)));
    }
}
