package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads a script file as UTF-8 text; null when it cannot be read. */
public final class FileReadTask implements Task {
    public final File file;
    public final byte kind;

    public FileReadTask(File file, byte kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return null;
        }
    }
}
