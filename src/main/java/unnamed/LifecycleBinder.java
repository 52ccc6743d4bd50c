package unnamed;

import android.app.Activity;

public abstract class LifecycleBinder {
    /**
     * Does nothing when the activity is not a LifecycleHost or its registry is null; a null event
     * throws.
     */
    public static void addObserver(Activity activity, LifecycleEvent onComplete) {
        onComplete.getClass();
        if (activity instanceof LifecycleHost) {
            androidx.lifecycle.a lifecycle = ((LifecycleHost) activity).getRegistry();
            if (lifecycle != null) {
                lifecycle.d(onComplete);
            }
        }
    }
}
