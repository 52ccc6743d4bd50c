/*
 * Process-wide lifecycle owner, shared through INSTANCE, that counts resumed activities. Only the
 * first resume acts. While resume is still pending, it sends ON_RESUME to the registry and clears
 * the flag; after that, it removes any delayedPause still queued on the handler.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements LifecycleOwner {
    public static final ProcessLifecycle INSTANCE = new ProcessLifecycle();
    public int startedCount;
    public int resumedCount;
    public Handler handler;
    public boolean resumePending = true;
    public boolean stopPending = true;
    public final androidx.lifecycle.a registry = new androidx.lifecycle.a(this);
    public final BackgroundTask3 delayedPause = new BackgroundTask3(this, (byte) 11);
    public final InstallerCallbacks initListener = new InstallerCallbacks(this);

    public final void activityResumed() {
        int count = this.resumedCount + 1;
        this.resumedCount = count;
        if (count == 1) {
            if (this.resumePending) {
                this.registry.d(LifecycleEvent.ON_RESUME);
                this.resumePending = false;
                return;
            }
            Handler handler = this.handler;
            // handler must be set once resumePending is false, or getClass throws.
            handler.getClass();
            handler.removeCallbacks(this.delayedPause);
        }
    }
}
