package unnamed;

/** The dashboard as LogWriter's sink: a line from an instance's agent redraws the dashboard. */
public final class SinkCallback implements Transform {
    public final InstanceDashboard dashboard;
    public final byte kind;

    public SinkCallback(InstanceDashboard dashboard, byte kind) {
        this.dashboard = dashboard;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object line) {
        dashboard.activity.mainHandler.post(new PostAction(dashboard, (byte) 2));
        return AdbClient.KIND_SIX;
    }
}
