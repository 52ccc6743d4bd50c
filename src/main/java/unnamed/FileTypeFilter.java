package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Kind 0 accepts directories, kind 2 the game client's log files. */
public final class FileTypeFilter implements FileFilter {
    public final byte kind;

    public FileTypeFilter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        if (kind == 2) {
            return file.isFile() && file.getName().endsWith(".log");
        }
        return file.isDirectory();
    }
}
