/*
 * Adapts dashboard events to one transform whose behaviour is picked by mode. Mode 0 maps an
 * instance index to a preview, and mode 1 stores a sort key. Any other mode stores a selected
 * index, and both storing modes refresh the dashboard afterwards.
 */
package unnamed;

import java.util.Iterator;

public final class ListActionHandler implements Transform {
    public final InstanceDashboard owner;
    public final byte mode;

    public ListActionHandler(InstanceDashboard instanceDashboard, byte mode) {
        this.mode = mode;
        this.owner = instanceDashboard;
    }

    @Override
    public final Object apply(Object obj) {
        int intValue;
        switch (this.mode) {
            case 0:
                InstanceDashboard instanceDashboard = this.owner;
                // obj must be a non-null Integer; unboxing null throws a NullPointerException.
                int intValue2 = (Integer) obj;
                Iterator it = instanceDashboard.listInstances().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it.next();
                    InstanceRef instanceRef = (InstanceRef) obj;
                    // Takes the first listed instance with this index that the dashboard reports
                    // live. If none matches, obj ends as null and no preview is built.
                    if (instanceRef.index == intValue2 && instanceDashboard.isLive(instanceRef)) {
                        break;
                    }
                }
                InstanceRef instanceRef2 = (InstanceRef) obj;
                if (instanceRef2 != null) {
                    return instanceDashboard.buildPreview(instanceRef2, false, true);
                }
                return null;
            case 1:
                InstanceDashboard instanceDashboard2 = this.owner;
                String str = (String) obj;
                instanceDashboard2.prefs.edit().putString("ui_sort", str).apply();
                instanceDashboard2.refresh();
                return AdbClient.KIND_SIX;
            default:
                InstanceDashboard instanceDashboard3 = this.owner;
                // Every mode other than 0 and 1 lands here, again needing a non-null Integer.
                intValue = (Integer) obj;
                instanceDashboard3.saveSelected(intValue);
                instanceDashboard3.refresh();
                return AdbClient.KIND_SIX;
        }
    }
}
