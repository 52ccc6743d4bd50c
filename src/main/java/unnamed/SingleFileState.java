/*
 * Yields its single file on the first call to a(), then null on every later call.
 */
package unnamed;

import java.io.File;

public final class SingleFileState extends FileWalkState {
    public boolean b;

    public SingleFileState(File file) {
        super(file);
    }

    @Override
    public final File a() {
        if (b) {
            return null;
        }
        b = true;
        return a;
    }
}
