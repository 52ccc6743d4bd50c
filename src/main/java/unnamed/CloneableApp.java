package unnamed;

import top.drararen.blackbox.entity.pm.InstallResult;

/** An app that can be cloned into instances: a device app or an imported file. b is its name, c its version. */
public abstract class CloneableApp {
    public final String b;
    public final String c;

    public CloneableApp(String name, String version) {
        this.b = name;
        this.c = version;
    }

    public abstract String packageName();

    /** Installs this app into one instance. */
    public abstract InstallResult installInto(int instance);

    /** Frees what the entry holds once no install needs it any more. */
    public void release() {
    }
}
