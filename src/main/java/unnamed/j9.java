package unnamed;

import java.io.File;

public final class j9 extends m9 {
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
