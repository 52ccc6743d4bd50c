package unnamed;

import java.io.File;
import java.util.List;

/** A path split into its root and its segments (Files). */
public final class FilePathComponents {
    public final File root;
    public final List segments;

    public FilePathComponents(File root, List segments) {
        this.root = root;
        this.segments = segments;
    }
}
