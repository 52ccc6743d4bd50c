// Stands in for the virtual-app engine (top.drararen.blackbox): its folders, under the host's files dir.
package top.drararen.blackbox.core.env;

import java.io.File;

import top.drararen.blackbox.BlackBoxCore;

public class BEnvironment {
    /** files/&lt;host package&gt;/blackbox, so every path names the host package as a folder. */
    public static File getRoot() {
        BlackBoxCore core = BlackBoxCore.get();
        return new File(BlackBoxCore.getContext().getFilesDir(), core.getHostPackageName() + "/blackbox");
    }

    public static File getAppDir(String packageName) {
        return new File(getRoot(), "data/app/" + packageName);
    }

    public static File getBaseApkDir(String packageName) {
        return new File(getAppDir(packageName), "base.apk");
    }

    public static File getAppLibDir(String packageName) {
        return new File(getAppDir(packageName), "lib");
    }

    public static File getUserDir(int userId) {
        return new File(getRoot(), "data/user/" + userId);
    }

    public static File getDataDir(String packageName, int userId) {
        return new File(getUserDir(userId), packageName);
    }

    public static File getDataFilesDir(String packageName, int userId) {
        return new File(getDataDir(packageName, userId), "files");
    }

    public static File getDataCacheDir(String packageName, int userId) {
        return new File(getDataDir(packageName, userId), "cache");
    }

    public static File getExternalUserDir(int userId) {
        File dir = new File(getRoot(), "storage/" + userId);
        dir.mkdirs();
        return dir;
    }
}
