/*
 * A FilenameFilter that forwards each accept call to one of six static filter methods, chosen by
 * the kind code fixed at construction.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import top.drararen.blackbox.core.system.pm.PackageManagerCompat;
import top.drararen.blackbox.core.system.pm.installer.CopyExecutor;
import top.drararen.blackbox.fake.frameworks.BPackageManager;
import top.drararen.blackbox.utils.DexCrashPrevention;

public final class DispatchingFilter implements FilenameFilter {
    public final byte kind;

    public DispatchingFilter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch (this.kind) {
            case 0:
                return BPackageManager.c(file, name);
            case 1:
                return CopyExecutor.acceptStagedSplit(file, name);
            case 2:
                return CopyExecutor.acceptCopiedSplit(file, name);
            case 3:
                return DexCrashPrevention.b(file, name);
            case 4:
                return DexCrashPrevention.a(file, name);
            // Any kind outside 0 to 4 goes to this last filter.
            default:
                return PackageManagerCompat.a(file, name);
        }
    }
}
