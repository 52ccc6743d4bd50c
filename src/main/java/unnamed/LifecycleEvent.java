package unnamed;

/**
 * The lifecycle events a lifecycle registry dispatches (the bundled lifecycle library's Event).
 */
public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
