/*
 * A FileOperationException subtype that forwards two files and a message unchanged.
 */
package unnamed;

import java.io.File;

public final class NamedFileEntry extends FileOperationException {
    public NamedFileEntry(File file, File file2, String str) {
        super(file, file2, str);
    }
}
