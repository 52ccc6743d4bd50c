package unnamed;

/** Work run by InstanceManager.withBusy while the busy count is raised. */
public interface BusyTask {
    Object call();
}
