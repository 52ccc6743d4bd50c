/*
 * Predicate chosen by mode, returning a boxed Boolean from apply. Mode 0 takes an Integer pid, and
 * any other mode takes an Integer-to-GameInstance map entry.
 */
package unnamed;

import java.io.File;
import java.util.Map;
import java.util.Set;

public final class ProcessFilter implements Transform {
    public final byte mode;
    public final Set excluded;

    public ProcessFilter(Set set, byte mode) {
        this.mode = mode;
        this.excluded = set;
    }

    @Override
    public final Object apply(Object obj) {
        byte mode = this.mode;
        boolean matches = false;
        Set set = this.excluded;
        switch (mode) {
            case 0: {
                Integer pid = (Integer) obj;
                pid.getClass();
                // A pid in the set matches without touching the filesystem. Otherwise, pid 1234
                // matches only while the directory /proc/1234 exists, which on Linux means the
                // process is alive.
                if (set.contains(pid) || new File("/proc/" + pid).exists()) {
                    matches = true;
                }
                break;
            }
            default: {
                Map.Entry entry = (Map.Entry) obj;
                entry.getClass();
                Object key = entry.getKey();
                key.getClass();
                Integer pid = (Integer) key;
                Object value = entry.getValue();
                value.getClass();
                GameInstance gameInstance = (GameInstance) value;
                // Any other mode: true only for a STOPPED instance whose index is not in the set and
                // that has no queued launch.
                if (!set.contains(pid) && gameInstance.state == InstanceStatus.STOPPED) {
                    if (InstanceManager.queuePosition(pid.intValue()) == 0) {
                        matches = true;
                    }
                }
                break;
            }
        }
        return matches;
    }
}
