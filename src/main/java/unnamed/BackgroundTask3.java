package unnamed;

/**
 * Main-thread runnable picked by kind: 4 auto-hides the page viewer's controls, 11 is the process
 * lifecycle's delayed pause, 14 runs an update check callback, 15 hands a new update state to
 * every listener.
 */
public final class BackgroundTask3 implements Runnable {
    public final byte kind;
    public final Object target;

    public BackgroundTask3(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                ((PageViewerController) this.target).setControlsVisible(false);
                return;
            case 11: {
                ProcessLifecycle lifecycle = (ProcessLifecycle) this.target;
                // Pause is sent once no activity is resumed, stop once none is started either.
                if (lifecycle.resumedCount == 0) {
                    lifecycle.resumePending = true;
                    lifecycle.registry.d(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycle.startedCount == 0 && lifecycle.resumePending) {
                    lifecycle.registry.d(LifecycleEvent.ON_STOP);
                    lifecycle.stopPending = true;
                }
                return;
            }
            case 14:
                ((Transform) this.target).apply(UpdateManager.state);
                return;
            default:
                UpdateState state = (UpdateState) this.target;
                for (Object listener : UpdateManager.stateListeners) {
                    ((Transform) listener).apply(state);
                }
                return;
        }
    }
}
