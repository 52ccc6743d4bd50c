// Stands in for the virtual-app engine (top.drararen.blackbox): its package manager.
package top.drararen.blackbox.fake.frameworks;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.io.File;

import top.drararen.blackbox.BlackBoxCore;

public class BPackageManager {
    /** File-name filter for odex files. */
    public static boolean c(File dir, String name) {
        return name.endsWith(".odex");
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        return BlackBoxCore.get().getApplicationInfo(packageName, userId);
    }

    /** Resolves an intent aimed at a package installed in the user; null otherwise. */
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        String pkg = BlackBoxCore.targetPackage(intent);
        ApplicationInfo app = pkg == null ? null : getApplicationInfo(pkg, 0, userId);
        if (app == null) {
            return null;
        }
        ResolveInfo info = new ResolveInfo();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.applicationInfo = app;
        activity.name = intent.getComponent() != null ? intent.getComponent().getClassName() : pkg + ".MainActivity";
        activity.exported = true;
        info.activityInfo = activity;
        return info;
    }
}
