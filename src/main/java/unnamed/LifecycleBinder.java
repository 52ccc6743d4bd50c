/*
 * Passes a lifecycle event to the activity's registry, but only when the activity is a
 * LifecycleHost with a non-null registry.
 */
package unnamed;

import android.app.Activity;

public abstract class LifecycleBinder {
    public static void dispatch(Activity activity, LifecycleEvent event) {
        // A null event throws NullPointerException here, before any check.
        event.getClass();
        if (activity instanceof LifecycleHost) {
            androidx.lifecycle.a lifecycle = ((LifecycleHost) activity).getRegistry();
            if (lifecycle != null) {
                lifecycle.d(event);
            }
        }
    }
}
