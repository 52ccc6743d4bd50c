package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Picks the focus picture's instance switchers once the frame is laid out: with room beside the
 * picture the edge switchers fill that room, otherwise the arrow buttons in the control row show.
 */
public final class SwitcherLayoutListener implements View.OnLayoutChangeListener {
    public final FrameLayout frame;
    public final View tile;
    public final InstanceDashboard dashboard;
    public final List edgeSwitchers;
    public final List arrowButtons;

    public SwitcherLayoutListener(FrameLayout frame, View tile, InstanceDashboard dashboard, List edgeSwitchers, List arrowButtons) {
        this.frame = frame;
        this.tile = tile;
        this.dashboard = dashboard;
        this.edgeSwitchers = edgeSwitchers;
        this.arrowButtons = arrowButtons;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int gap = (frame.getWidth() - tile.getWidth()) / 2;
        boolean edges = gap >= dashboard.views.dp(48);
        frame.post(() -> {
            for (Object item : edgeSwitchers) {
                View switcher = (View) ((Pair) item).first;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) switcher.getLayoutParams();
                int width = edges ? gap : 0;
                if (lp.width != width) {
                    lp.width = width;
                    switcher.setLayoutParams(lp);
                }
                int visibility = edges ? View.VISIBLE : View.GONE;
                if (switcher.getVisibility() != visibility) {
                    switcher.setVisibility(visibility);
                }
            }
            for (Object item : arrowButtons) {
                View button = (View) item;
                int visibility = edges ? View.GONE : View.VISIBLE;
                if (button.getVisibility() != visibility) {
                    button.setVisibility(visibility);
                }
            }
        });
    }
}
