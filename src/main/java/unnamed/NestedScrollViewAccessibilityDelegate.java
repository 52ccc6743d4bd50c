/*
 * Presents a NestedScrollView to accessibility services as a ScrollView. Events carry the scroll
 * position and range. The node offers scroll actions only in directions that still have room.
 * Those actions move by one visible page, less the vertical padding, clamped to the scroll range.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(v, event);
        NestedScrollView nsv = (NestedScrollView) v;
        event.setClassName(ScrollView.class.getName());
        // Reported as scrollable only when the content extends past the view; a range of 0 means
        // everything fits.
        event.setScrollable(nsv.getScrollRange() > 0);
        event.setScrollX(nsv.getScrollX());
        event.setScrollY(nsv.getScrollY());
        // Max X is reported as the current X, so no horizontal room is ever advertised.
        AccessibilityRecordCompat.setMaxScrollX(event, nsv.getScrollX());
        AccessibilityRecordCompat.setMaxScrollY(event, nsv.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        AccessibilityNodeInfo accessibilityNodeInfo = info.mInfo;
        // The original delegate fills in the base node info first; the class name and actions are
        // then set on top of it.
        this.mOriginalDelegate.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
        NestedScrollView nsv = (NestedScrollView) host;
        accessibilityNodeInfo.setClassName(ScrollView.class.getName());
        // A disabled view still gets the class name but no scrollable flag and no actions.
        if (nsv.isEnabled()) {
            int scrollRange = nsv.getScrollRange();
            if (scrollRange > 0) {
                accessibilityNodeInfo.setScrollable(true);
                // At the top only forward and down are offered, and at the end only backward and
                // up; for example, scrollY 0 with range 500 gets only forward and down.
                if (nsv.getScrollY() > 0) {
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.mAction);
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_UP.mAction);
                }
                if (nsv.getScrollY() < scrollRange) {
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_FORWARD.mAction);
                    accessibilityNodeInfo.addAction((AccessibilityNodeInfo.AccessibilityAction) AccessibilityActionCompat.ACTION_SCROLL_DOWN.mAction);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View child, int action, Bundle arguments) {
        // The base delegate gets the first chance, and only actions it leaves unhandled fall
        // through to scrolling here.
        if (super.performAccessibilityAction(child, action, arguments)) {
            return true;
        }
        NestedScrollView nsv = (NestedScrollView) child;
        if (!nsv.isEnabled()) {
            return false;
        }
        int height = nsv.getHeight();
        Rect r = new Rect();
        // When the view is untransformed, the visible rect height replaces the full height, so a
        // partly clipped view pages by what is on screen.
        if (nsv.getMatrix().isIdentity() && nsv.getGlobalVisibleRect(r)) {
            height = r.height();
        }
        // Example: page 1000 minus padding 20+30 gives a step of 950. From scrollY 1800 with range
        // 2000 the target clamps to 2000.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD || action == android.R.id.accessibilityActionScrollDown) {
            int min = Math.min(nsv.getScrollY() + ((height - nsv.getPaddingBottom()) - nsv.getPaddingTop()), nsv.getScrollRange());
            // Already at the end, so false is returned to report that nothing moved.
            if (min == nsv.getScrollY()) {
                return false;
            }
            // Arguments are differences from the current position; for example, moving from
            // scrollY 1800 to 2000 passes 200.
            nsv.m(0 - nsv.getScrollX(), min - nsv.getScrollY(), true);
            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD || action == android.R.id.accessibilityActionScrollUp) {
            int i = (height - nsv.getPaddingBottom()) - nsv.getPaddingTop();
            // Backward scrolling clamps at 0: a step of 950 from scrollY 400 gives max(-550, 0) =
            // 0, which is a difference of -400.
            int max = Math.max(nsv.getScrollY() - i, 0);
            if (max == nsv.getScrollY()) {
                return false;
            }
            nsv.m(0 - nsv.getScrollX(), max - nsv.getScrollY(), true);
            return true;
        }
        return false;
    }
}
