package unnamed;

import java.io.File;

/** One step of a file tree walk: the file it stands on, and the next file it hands out. */
public abstract class FileWalkState {
    public final File a;

    public FileWalkState(File file) {
        this.a = file;
    }

    public abstract File a();
}
