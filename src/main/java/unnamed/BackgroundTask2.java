package unnamed;

import android.content.Context;
import android.util.Log;

import com.cyrivio.cloner.MainActivity;

import java.io.File;

/**
 * Runnable picked by kind: the update download thread (kind 2), the ADB check result (0) and the
 * picture import result (1), both run on the main thread.
 */
public final class BackgroundTask2 implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    public BackgroundTask2(Context context, Release release, boolean notify) {
        this.kind = 2;
        this.first = context;
        this.second = release;
        this.third = null;
        this.flag = notify;
    }

    public BackgroundTask2(byte kind, MainActivity activity, Object value, boolean flag) {
        this.kind = kind;
        this.first = activity;
        this.second = value;
        this.third = null;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Hands the ADB check result to everyone waiting for it, once.
                ((MainActivity) this.first).onAdbResult(this.flag, (String) this.second);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.first;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (this.flag) {
                    // The new picture shows once the screen is built again.
                    activity.recreate();
                } else {
                    activity.showMessage("Could not use that picture");
                }
                return;
            }
            default: {
                Context context = (Context) this.first;
                Release release = (Release) this.second;
                try {
                    File apk = UpdateManager.downloadAndVerify(context, release);
                    UpdateManager.setState(new ReadyState(release, apk));
                    if (this.flag) {
                        UpdateManager.showUpdateNotification(context, release, true);
                    }
                } catch (Throwable th) {
                    Log.w("MidnightUpdate", "download failed: " + th.getClass().getSimpleName() + ": " + th.getMessage());
                    // The checks throw SecurityException with a message meant for the user.
                    String message = th instanceof SecurityException && th.getMessage() != null
                            ? th.getMessage()
                            : "The download did not finish. Check your connection and try again.";
                    UpdateManager.setState(new FailedResult(message, release));
                } finally {
                    UpdateManager.downloading.set(false);
                }
                return;
            }
        }
    }
}
