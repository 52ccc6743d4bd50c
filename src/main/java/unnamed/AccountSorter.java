package unnamed;

import java.io.File;
import java.util.Comparator;

/** Orders lists: kind 0 Sessions by attention, 9 by RAM, 1 script files by name, 2 executor folders by path (ignoring case). */
public final class AccountSorter implements Comparator {
    public final byte kind;
    public final InstanceDashboard dashboard;

    public AccountSorter(byte kind) {
        this.kind = kind;
        this.dashboard = null;
    }

    /** Sessions "attention" order: dropped instances first, running ones last. */
    public AccountSorter(InstanceDashboard dashboard) {
        this.kind = 0;
        this.dashboard = dashboard;
    }

    public static int attentionRank(InstanceRef entry) {
        switch (entry.instance.state) {
            case DISCONNECTED: return 0;
            case LEFT_GAME: return 1;
            case HOME: return 2;
            case STARTING:
            case TELEPORTING: return 3;
            case IN_GAME: return 4;
            default: return entry.queuePosition > 0 ? 3 : 5;
        }
    }

    public static int ramOf(InstanceRef entry) {
        PerfSample perf = entry.instance.perfSample;
        return perf != null ? perf.ramMb : 0;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                int byRank = Integer.compare(attentionRank((InstanceRef) a), attentionRank((InstanceRef) b));
                return byRank != 0 ? byRank : Integer.compare(((InstanceRef) a).index, ((InstanceRef) b).index);
            }
            case 9:
                // Most RAM first.
                return Integer.compare(ramOf((InstanceRef) b), ramOf((InstanceRef) a));
            case 1:
                return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
            default:
                return ((DataPathInfo) a).path.compareToIgnoreCase(((DataPathInfo) b).path);
        }
    }
}
