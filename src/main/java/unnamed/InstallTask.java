package unnamed;

/** Installs a clone source into one instance while InstanceManager's busy count is raised; yields the InstallResult. */
public final class InstallTask implements BusyTask {
    public final CloneableApp installer;
    public final int instance;
    public final byte kind;

    public InstallTask(CloneableApp installer, int instance, byte kind) {
        this.installer = installer;
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        return installer.installInto(instance);
    }
}
