package unnamed;

import java.io.File;

/** Kind 1 deletes the script file and answers whether it is gone. */
public final class FileTask implements Task {
    public final File file;
    public final byte kind;

    public FileTask(File file, byte kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        return Boolean.valueOf(file.delete() || !file.exists());
    }
}
