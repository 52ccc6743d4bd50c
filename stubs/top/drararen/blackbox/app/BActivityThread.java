// Stands in for the virtual-app engine (top.drararen.blackbox): the guest's main thread.
package top.drararen.blackbox.app;

import android.os.ConditionVariable;

public class BActivityThread {
    public String packageName;
    public String processName;

    /** Binds the guest to the given package and process, then wakes the waiting caller. */
    public static void executeAndSignal(BActivityThread thread, String packageName, String processName,
            ConditionVariable condition) {
        try {
            if (thread != null) {
                thread.packageName = packageName;
                thread.processName = processName;
            }
        } finally {
            condition.open();
        }
    }
}
