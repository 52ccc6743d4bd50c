package unnamed;

import android.content.pm.ApplicationInfo;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/** An app installed on the device, as listed by the app picker. */
public final class AppEntry extends CloneableApp {
    public final ApplicationInfo info;
    public final String label;
    public final String versionName;
    public final boolean robloxRelated;

    public AppEntry(ApplicationInfo info, String label, String versionName, boolean robloxRelated) {
        super(label, versionName);
        this.info = info;
        this.label = label;
        this.versionName = versionName;
        this.robloxRelated = robloxRelated;
    }

    @Override
    public final String packageName() {
        return info.packageName;
    }

    /** Clones the device's copy into the instance. */
    @Override
    public final InstallResult installInto(int instance) {
        return BlackBoxCore.get().installPackageAsUser(info.packageName, instance);
    }
}
