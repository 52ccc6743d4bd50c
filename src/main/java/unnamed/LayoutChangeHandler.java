package unnamed;

import android.view.View;

/** The viewer's page area changed size: in fit mode the page is capped to the new height. */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final PageViewerController controller;
    public final byte kind;

    public LayoutChangeHandler(PageViewerController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top == oldBottom - oldTop) {
            return;
        }
        AspectFrameLayout page = controller.pageView;
        if (page != null && !controller.isFillScreen()) {
            page.setMaxHeightPx(bottom - top);
        }
    }
}
