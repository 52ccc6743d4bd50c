// Stands in for androidx.core.widget.NestedScrollView: the scroll range and the scroll-by call the app's bundled accessibility delegate uses.
package androidx.core.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** A vertically scrolling frame around one child. */
public class NestedScrollView extends FrameLayout {
    public NestedScrollView(Context context) {
        super(context);
    }

    /** How far the content can scroll: the child's height beyond the visible height, at least 0. */
    public int getScrollRange() {
        if (getChildCount() == 0) return 0;
        int childHeight = getChildAt(0).getHeight();
        return Math.max(0, childHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /** Scrolls by dx, dy within the scroll range; smooth and immediate scrolls end at the same place. */
    public void m(int dx, int dy, boolean smooth) {
        if (getChildCount() == 0) return;
        int targetY = Math.max(0, Math.min(getScrollY() + dy, getScrollRange()));
        scrollTo(getScrollX() + dx, targetY);
    }
}
