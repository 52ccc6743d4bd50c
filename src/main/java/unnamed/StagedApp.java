package unnamed;

import android.content.pm.ApplicationInfo;

import java.io.File;

/** An imported app file staged for cloning: stage folder, package, label, version, error text (null when usable) and app info. */
public final class StagedApp {
    public final File stage;
    public final String packageName;
    public final String label;
    public final String versionName;
    public final String error;
    public final ApplicationInfo appInfo;

    public StagedApp(File stage, String packageName, String label, String versionName, String error, ApplicationInfo appInfo) {
        this.stage = stage;
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.error = error;
        this.appInfo = appInfo;
    }
}
