/*
 * Pairs a file with its relative path and pulls out the directory name that identifies it.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class DataPathInfo {
    public final File file;
    public final String path;

    public DataPathInfo(File file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * For "Android/data/com.x/files" this returns "com.x"; for other paths it returns the first
     * segment, so "Download/a.txt" gives "Download" and "Android/data" alone gives "Android".
     */
    public final String getDataDirName() {
        List segments = StringUtils.split(this.path, new char[]{'/'});
        if (segments.size() > 2 && TypefaceCompatBase.objectsEqual(segments.get(0), "Android") && TypefaceCompatBase.objectsEqual(segments.get(1), "data")) {
            return (String) segments.get(2);
        }

        return (String) segments.get(0);
    }
}
