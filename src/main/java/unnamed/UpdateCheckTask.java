/*
 * Runs one update check. It fetches the latest release description and records when the check
 * happened, then decides and publishes the next update state. After that it may start a download
 * or show a notification, and finally posts the caller's callback to the main thread. It shares
 * UpdateManager's checking flag, which is cleared on every path before publishing, along with the
 * downloading flag, the global state and the main handler. The incoming state is kept whenever the
 * result shows it still applies, for example a download already running for the same release.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class UpdateCheckTask implements Runnable {
    public final Context context;
    public final UpdateState state;
    public final boolean userInitiated;
    public final boolean notify;
    public final Transform callback;

    public UpdateCheckTask(Context context, UpdateState updateState, boolean userInitiated, boolean notify, Transform transform) {
        this.context = context;
        this.state = updateState;
        this.userInitiated = userInitiated;
        this.notify = notify;
        this.callback = transform;
    }

    @Override
    public final void run() {
        boolean newer;
        Context context = this.context;
        UpdateState updateState = this.state;
        boolean userInitiated = this.userInitiated;
        boolean notify = this.notify;
        Transform transform = this.callback;
        UpdateManager updateManager = UpdateManager.INSTANCE;
        UpdateState updateState2 = updateState;
        try {
            Release fetchVersionInfo = UpdateManager.fetchVersionInfo();
            UpdateManager.getPrefs(context).edit().putLong("update_checked", System.currentTimeMillis()).apply();
            // A release counts as newer only when its code exceeds 21: code 21 gives false, code
            // 22 gives true.
            if (fetchVersionInfo.code <= 21) {
                newer = false;
            } else {
                newer = true;
            }
            if (!newer) {
                UpdateManager.getPrefs(context).edit().remove("update_found").apply();
                // With nothing newer, the update folder is cleared and the state records this
                // check's time.
                Theme.deleteRecursively(UpdateManager.getUpdateDir(context));
                updateState2 = new LatestTime(System.currentTimeMillis());
            } else {
                UpdateManager.getPrefs(context).edit().putString("update_found", fetchVersionInfo.toJson()).apply();
                File apkFile = UpdateManager.getApkFile(context, fetchVersionInfo);
                // A download, install or ready state that already belongs to this release is kept
                if ((!(updateState2 instanceof DownloadProgress) || ((DownloadProgress) updateState2).rel.code != fetchVersionInfo.code)
                        && (!(updateState2 instanceof UpdateAvailableState) || ((UpdateAvailableState) updateState2).release.code != fetchVersionInfo.code)
                        && (!(updateState2 instanceof ReadyState) || !ObjectUtils.equal(((ReadyState) updateState2).release, fetchVersionInfo) || !apkFile.isFile())) {
                    // Stale files are deleted only while no download runs, and the APK path for
                    // this release is always spared, so a file already written for it survives.
                    if (!UpdateManager.downloading.get()) {
                        File[] listFiles = UpdateManager.getUpdateDir(context).listFiles();
                        if (listFiles != null) {
                            ArrayList arrayList = new ArrayList();
                            for (File file : listFiles) {
                                if (!ObjectUtils.equal(file, apkFile)) {
                                    arrayList.add(file);
                                }
                            }
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                ((File) it.next()).delete();
                            }
                        }
                    }
                    // Reached only when the current state does not already cover this release: a
                    // DownloadProgress for code 25, with the server now reporting 26, becomes
                    // Available for 26.
                    updateState2 = new Available(fetchVersionInfo);
                }
            }
        } catch (Throwable th) {
            try {
                Log.w("MidnightUpdate", "check failed: " + th.getClass().getSimpleName() + ": " + th.getMessage());
                // A failed check is recorded as 19,800,000 ms (5.5 hours) before now, so the
                // stored check time looks older than it would after a success.
                UpdateManager.getPrefs(context).edit().putLong("update_checked", System.currentTimeMillis() - 19800000L).apply();
                // Download, install, ready and available states survive a failure. Otherwise a
                // user-started check shows an error, while a background check resets only a
                // checking or failed state to idle.
                if (!(updateState2 instanceof DownloadProgress) && !(updateState2 instanceof UpdateAvailableState)
                        && !(updateState2 instanceof ReadyState) && !(updateState2 instanceof Available)) {
                    if (userInitiated) {
                        UpdateException updateException;
                        if (th instanceof UpdateException) {
                            updateException = (UpdateException) th;
                        } else {
                            updateException = null;
                        }
                        String str = null;
                        if (updateException != null) {
                            str = updateException.getMessage();
                        }
                        if (str == null) {
                            str = "No connection to the update server. Check your internet and try again.";
                        }
                        updateState2 = new FailedResult(str, null);
                    } else if ((updateState2 instanceof CheckingState) || (updateState2 instanceof FailedResult)) {
                        updateState2 = IdleState.INSTANCE;
                    }
                }
            } catch (Throwable th2) {
                // If handling the failure itself throws, the flag is cleared before rethrowing so
                // checking does not stay set.
                UpdateManager.checking.set(false);
                throw th2;
            }
        }
        UpdateManager.checking.set(false);
        // Tests the global state, not the local one, so a download or install that began during
        // this check is not overwritten; the local result still drives the logging and actions
        // below.
        if (!(UpdateManager.state instanceof DownloadProgress) && !(UpdateManager.state instanceof UpdateAvailableState)) {
            UpdateManager.setState(updateState2);
        }
        String simpleName = updateState2.getClass().getSimpleName();
        boolean isAvailable = updateState2 instanceof Available;
        Available available = isAvailable ? (Available) updateState2 : null;
        Release release;
        String suffix;
        if (available != null && (release = available.release) != null) {
            suffix = " " + release.name + " (" + release.code + ")";
        } else {
            suffix = "";
        }
        Log.i("MidnightUpdate", "check: " + simpleName + suffix);
        if (isAvailable) {
            // Auto-update downloads an available release at once, passing notify along; otherwise
            // a notification appears only if notify is set.
            if (UpdateManager.isAutoUpdate(context)) {
                UpdateManager.startDownload(context, ((Available) updateState2).release, notify);
            } else if (notify) {
                UpdateManager.showUpdateNotification(context, ((Available) updateState2).release, false);
            }
        }
        if (transform != null) {
            // The callback is posted after everything above, including when the check failed.
            UpdateManager.mainHandler.post(new BackgroundTask3(transform, (byte) 14));
        }
    }
}
