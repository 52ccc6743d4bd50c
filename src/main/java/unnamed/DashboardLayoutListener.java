package unnamed;

import android.view.View;

/**
 * Sessions layout changes: 0 the page's scroll view (records the viewport; a new size redraws the
 * layout), 1 the summary card (records its aspect for its picture).
 */
public final class DashboardLayoutListener implements View.OnLayoutChangeListener {
    public final InstanceDashboard dashboard;
    public final byte kind;

    public DashboardLayoutListener(InstanceDashboard dashboard, byte kind) {
        this.dashboard = dashboard;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        InstanceDashboard dash = dashboard;
        if (kind == 1) {
            ThemeStore.saveAspect(dash.activity, BackgroundImage.SUMMARY, width, height);
            return;
        }
        if (dash.viewportWidth == width && dash.viewportHeight == height) {
            return;
        }
        boolean widthChanged = dash.viewportWidth != width;
        dash.viewportWidth = width;
        dash.viewportHeight = height;
        v.post(() -> {
            if (widthChanged) {
                dash.lastLayoutSignature = "";
                dash.refresh();
            } else {
                dash.layoutFocusPanel(false);
            }
        });
    }
}
