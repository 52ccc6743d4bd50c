package unnamed;

import java.io.File;

public final class j9 extends FileWalkState {
    public boolean b;

    public j9(File file) {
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
