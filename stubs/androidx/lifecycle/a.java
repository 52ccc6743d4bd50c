// Stands in for androidx.lifecycle.LifecycleRegistry (minified name "a"): only the event handling the app's bundled code calls.
package androidx.lifecycle;

import unnamed.LifecycleEvent;

/** The lifecycle state of one owner, moved by the events handed to d. */
public class a {
    public static final int DESTROYED = 0;
    public static final int INITIALIZED = 1;
    public static final int CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    public final Object owner;
    public int state = INITIALIZED;

    public a(Object owner) {
        this.owner = owner;
    }

    /** Moves to the state that follows the event; ON_ANY is not an event to handle. */
    public void d(LifecycleEvent event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                this.state = CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                this.state = STARTED;
                break;
            case ON_RESUME:
                this.state = RESUMED;
                break;
            case ON_DESTROY:
                this.state = DESTROYED;
                break;
            default:
                throw new IllegalArgumentException(event + " has no target state");
        }
    }
}
