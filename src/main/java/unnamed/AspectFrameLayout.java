/*
 * FrameLayout that gives itself a 16:9 shape from its measured width unless free is set. An
 * optional height cap shrinks the width to keep the ratio. Each setter calls requestLayout only
 * when the value actually changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectFrameLayout extends FrameLayout {
    /**
     * A value of 0 or less means no height cap.
     */
    public int maxHeightPx;
    public boolean free;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public final int getMaxHeightPx() {
        return this.maxHeightPx;
    }

    public final void setMaxHeightPx(int maxHeightPx) {
        if (this.maxHeightPx != maxHeightPx) {
            this.maxHeightPx = maxHeightPx;
            requestLayout();
        }
    }

    public final boolean getFree() {
        return this.free;
    }

    public final void setFree(boolean free) {
        if (this.free != free) {
            this.free = free;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.free) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For example, width 1600 gives height 900; with maxHeightPx 450, 450 < 900, so the width
        // becomes (450 * 16) / 9 = 800 and the height 450.
        int size = (View.MeasureSpec.getSize(widthMeasureSpec) * 9) / 16;
        int maxHeight = this.maxHeightPx;
        if (1 <= maxHeight && maxHeight < size) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((maxHeight << 4) / 9, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.maxHeightPx, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        }
    }
}
