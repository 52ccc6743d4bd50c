// Stands in for the virtual-app engine (top.drararen.blackbox): its activity manager.
package top.drararen.blackbox.fake.frameworks;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.am.RunningAppProcessInfo;

public class BActivityManager {
    public boolean moveToFront(String packageName, int userId) {
        return BlackBoxCore.get().moveToFront(packageName, userId);
    }

    public RunningAppProcessInfo getRunningAppProcesses(String packageName, int userId) {
        return BlackBoxCore.get().getRunningAppProcesses(packageName, userId);
    }
}
