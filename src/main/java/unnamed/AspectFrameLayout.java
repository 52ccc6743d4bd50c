package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Height is width times 9/16 unless free is set; the setters request a layout only when the value
 * changes.
 */
public final class AspectFrameLayout extends FrameLayout {
    public int maxHeightPx;
    public boolean free;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public final int getMaxHeightPx() {
        return this.maxHeightPx;
    }

    public final void setMaxHeightPx(int i) {
        if (this.maxHeightPx != i) {
            this.maxHeightPx = i;
            requestLayout();
        }
    }

    public final boolean getFree() {
        return this.free;
    }

    public final void setFree(boolean z) {
        if (this.free != z) {
            this.free = z;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        if (this.free) {
            super.onMeasure(i, i2);
            return;
        }
        // A width of 1600 gives a height of 900.
        int size = (View.MeasureSpec.getSize(i) * 9) / 16;
        int i3 = this.maxHeightPx;
        // A maxHeightPx below 1 means no cap. A cap of 450 under a taller 16:9 height fixes the
        // size at 800 by 450.
        if (1 <= i3 && i3 < size) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((i3 << 4) / 9, 1073741824), View.MeasureSpec.makeMeasureSpec(this.maxHeightPx, 1073741824));
        } else {
            super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(size, 1073741824));
        }
    }
}
