package unnamed;

import java.io.File;
import java.io.IOException;

public class FileOperationException extends IOException {

    public FileOperationException(File paramFile1, File paramFile2, String paramString) {
        // Gives "a -> b: reason", or "a: reason" when the second file is null.
        super(paramFile1.toString() + ((CharSequence) (paramFile2 != null ? " -> " + paramFile2 : "")) + ": ".concat(paramString));
    }
}
