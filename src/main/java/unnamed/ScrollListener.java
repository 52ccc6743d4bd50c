package unnamed;

import android.view.View;

/** Scrolling the Sessions page changes which live pictures are visible. */
public final class ScrollListener implements View.OnScrollChangeListener {
    public final InstanceDashboard dashboard;

    public ScrollListener(InstanceDashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        dashboard.updateVisibility();
    }
}
