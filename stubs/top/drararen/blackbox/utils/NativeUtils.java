// Stands in for the virtual-app engine (top.drararen.blackbox): native library extraction.
package top.drararen.blackbox.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeUtils {
    /** The first device ABI that has libraries in any of the APKs, or null. */
    public static String pickAbi(List<File> apks) throws IOException {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return null;
        }
        for (String abi : abis) {
            String prefix = "lib/" + abi + "/";
            for (File apk : apks) {
                try (ZipFile zip = new ZipFile(apk)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        if (entries.nextElement().getName().startsWith(prefix)) {
                            return abi;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String isaOf(String abi) {
        switch (abi) {
            case "arm64-v8a":
                return "arm64";
            case "armeabi":
            case "armeabi-v7a":
                return "arm";
            case "x86_64":
                return "x86_64";
            case "x86":
                return "x86";
            default:
                return abi;
        }
    }

    /** Extracts lib/&lt;abi&gt;/*.so of the APK into dir; nothing when abi is null. */
    public static void copyNativeLib(File apk, String abi, File dir) throws IOException {
        if (abi == null) {
            return;
        }
        String prefix = "lib/" + abi + "/";
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")) {
                    continue;
                }
                String fileName = name.substring(prefix.length());
                if (fileName.contains("/")) {
                    continue;
                }
                dir.mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                        OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    FileUtils.copy(in, out);
                }
            }
        }
    }

    /** The engine keeps no ABI cache here. */
    public static void forgetInstalledAbi(File libDir) {
    }
}
