/*
 * An IOException whose message reads "file: reason", or "file -> other: reason" when a second file
 * is given.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class FileOperationException extends IOException {

    public FileOperationException(File file, File other, String reason) {
        super(file.toString() + (other != null ? " -> " + other : "") + ": ".concat(reason));
    }
}
