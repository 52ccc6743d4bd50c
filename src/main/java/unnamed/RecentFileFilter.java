package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Accepts cache entries last changed before the cutoff (stale ones). */
public final class RecentFileFilter implements FileFilter {
    public final long cutoff;

    public RecentFileFilter(long cutoff) {
        this.cutoff = cutoff;
    }

    @Override
    public boolean accept(File file) {
        return file.lastModified() < cutoff;
    }
}
