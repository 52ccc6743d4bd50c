package unnamed;

/** Dashboard steps: 0/1 re-apply focus priorities after the focus target changed (worker), 2 refresh. */
public final class PostAction implements Runnable {
    public final InstanceDashboard dashboard;
    public final byte kind;

    public PostAction(InstanceDashboard dashboard, byte kind) {
        this.dashboard = dashboard;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            dashboard.refresh();
            return;
        }
        InstanceManager.applyFocusAll(dashboard.activity.getApplicationContext());
    }
}
