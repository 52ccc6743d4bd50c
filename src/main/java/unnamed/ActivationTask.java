package unnamed;

import android.os.SystemClock;

import com.cyrivio.cloner.license.LicenseActivity;

/**
 * The "midnight-key" thread of submitKey: sends the typed key to the activation endpoint, keeps the
 * busy state up for at least minBusyMs from startUptime, then posts itself back to the UI thread,
 * where the busy state is cleared and the result applied.
 */
public final class ActivationTask implements Runnable {
    public static final String ACTIVATE_PATH = "/api/app/activate";
    public static final long minBusyMs = 800L;
    public final LicenseActivity activity;
    public final String key;
    public final long startUptime;
    public ApiResult result;

    public ActivationTask(LicenseActivity activity, String key, long startUptime) {
        this.activity = activity;
        this.key = key;
        this.startUptime = startUptime;
    }

    @Override
    public final void run() {
        LicenseActivity activity = this.activity;
        if (result == null) {
            ApiResult fetched = AppState2.fetchKey(ACTIVATE_PATH, key, activity);
            long waitMs = startUptime + minBusyMs - SystemClock.uptimeMillis();
            if (waitMs > 0) {
                try {
                    Thread.sleep(waitMs);
                } catch (InterruptedException ignored) {
                }
            }
            result = fetched;
            activity.mainHandler.post(this);
            return;
        }
        activity.submitting = false;
        activity.submitButton.setChecked(false);
        activity.gateScene.setBusy(false);
        if (result instanceof ObjectSingleton) {
            // The agreement ticked for this activation is recorded once the key is accepted.
            LegalDocs.markAccepted(activity);
            activity.dismissGate(true);
        } else {
            activity.applyResult(result);
        }
    }
}
