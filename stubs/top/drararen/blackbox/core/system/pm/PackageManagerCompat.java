// Stands in for the virtual-app engine (top.drararen.blackbox): APK file-name filter.
package top.drararen.blackbox.core.system.pm;

import java.io.File;

public class PackageManagerCompat {
    public static boolean a(File dir, String name) {
        return name.endsWith(".apk");
    }
}
