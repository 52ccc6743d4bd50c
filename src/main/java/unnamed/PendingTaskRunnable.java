package unnamed;

/** Runs a splash view's finish callback once: kind 0 from still mode, kind 1 when the timeline ends. */
public final class PendingTaskRunnable implements Runnable {
    public final SplashView view;
    public final byte kind;

    public PendingTaskRunnable(SplashView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Task callback = view.callback;
        view.callback = null;
        if (callback != null) {
            callback.execute();
        }
    }
}
