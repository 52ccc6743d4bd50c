package unnamed;

import java.io.File;

/** File helpers of the install code. */
public final class FileUtils {
    /** Deletes a file or a folder with everything in it; null is ignored. */
    public static boolean deleteTree(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }
}
