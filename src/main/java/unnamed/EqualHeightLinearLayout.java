/*
 * Measures the row in two passes so that visible children share one height: LinearLayout first
 * measures them at their natural heights, then every child shorter or taller than the tallest is
 * measured again at exactly that height. The layout's own height is that shared height plus
 * vertical padding.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Stretches every visible child to the height of the tallest one.
public final class EqualHeightLinearLayout extends LinearLayout {
    public EqualHeightLinearLayout(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int heightSpec;
        // A height spec of 0 is UNSPECIFIED, so children report natural heights free of the
        // parent's height limit.
        super.onMeasure(widthMeasureSpec, 0);
        int childCount = getChildCount();
        int maxHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // Gone children neither set the shared height nor receive it.
            if (child.getVisibility() != View.GONE) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        int childCount2 = getChildCount();
        for (int index = 0; index < childCount2; index++) {
            View child = getChildAt(index);
            // Children already at the shared height are skipped, which saves a second measure.
            if (child.getVisibility() != View.GONE && child.getMeasuredHeight() != maxHeight) {
                // Each child keeps its first-pass width.
                widthSpec = View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
        }
        // The incoming height spec is ignored; children of 40 and 60 with 8 padding top and bottom
        // give 76.
        setMeasuredDimension(getMeasuredWidth(), getPaddingBottom() + getPaddingTop() + maxHeight);
    }
}
