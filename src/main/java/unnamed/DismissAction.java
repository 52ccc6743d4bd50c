package unnamed;

import android.content.DialogInterface;

import com.cyrivio.cloner.MainActivity;

/**
 * Dismiss listener that acts by kind. Kind 0 resets a PageViewerController. Kind 1 redraws tab 3
 * of MainActivity. Any other kind refreshes an InstanceDashboard. target must have the type its
 * kind expects, or the cast throws ClassCastException.
 */
public final class DismissAction implements DialogInterface.OnDismissListener {
    public final Object target;
    public final byte kind;

    public DismissAction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                PageViewerController controller = (PageViewerController) this.target;
                controller.resetState();
                break;
            case 1:
                MainActivity activity = (MainActivity) this.target;
                // Redraws only while tab 3 is selected, so a dismiss never switches the user to
                // another tab.
                if (activity.currentTab() == 3) {
                    activity.showTab(3);
                }
                break;
            default:
                InstanceDashboard dashboard = (InstanceDashboard) this.target;
                dashboard.refresh();
                break;
        }
    }
}
