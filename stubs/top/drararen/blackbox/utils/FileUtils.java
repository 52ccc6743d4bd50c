// Stands in for the virtual-app engine (top.drararen.blackbox): file helpers.
package top.drararen.blackbox.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static void mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Copies src over dst; a read-only dst left by an earlier install is replaced. */
    public static void copyFile(File src, File dst) throws IOException {
        mkdirs(dst.getParentFile());
        if (dst.exists()) {
            dst.setWritable(true);
            dst.delete();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean renameTo(File src, File dst) {
        mkdirs(dst.getParentFile());
        if (dst.exists()) {
            dst.setWritable(true);
            dst.delete();
        }
        return src.renameTo(dst);
    }
}
