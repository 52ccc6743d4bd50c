// Stands in for the virtual-app engine (top.drararen.blackbox): file-name filters for dex files.
package top.drararen.blackbox.utils;

import java.io.File;

public class DexCrashPrevention {
    public static boolean a(File dir, String name) {
        return name.endsWith(".dex");
    }

    public static boolean b(File dir, String name) {
        return name.endsWith(".odex") || name.endsWith(".vdex");
    }
}
