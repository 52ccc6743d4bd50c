// Stands in for the virtual-app engine (top.drararen.blackbox): one step of an install.
package top.drararen.blackbox.core.system.pm.installer;

import top.drararen.blackbox.core.system.pm.BPackageSettings;
import top.drararen.blackbox.entity.pm.InstallOption;

public interface Executor {
    /** Returns 0 on success, -1 on failure. */
    int exec(BPackageSettings settings, InstallOption option, int userId);
}
