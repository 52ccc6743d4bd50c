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
        int makeMeasureSpec;
        int makeMeasureSpec2;
        // Height spec 0 is UNSPECIFIED, so this first pass gives each child its natural height.
        super.onMeasure(widthMeasureSpec, 0);
        int childCount = getChildCount();
        int maxHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // 8 is View.GONE; gone children neither set the shared height nor receive it.
            if (childAt.getVisibility() != 8) {
                maxHeight = Math.max(maxHeight, childAt.getMeasuredHeight());
            }
        }
        int childCount2 = getChildCount();
        for (int index = 0; index < childCount2; index++) {
            View childAt2 = getChildAt(index);
            if (childAt2.getVisibility() != 8 && childAt2.getMeasuredHeight() != maxHeight) {
                // 1073741824 is MeasureSpec.EXACTLY; each child keeps its first-pass width.
                makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(childAt2.getMeasuredWidth(), 1073741824);
                makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(maxHeight, 1073741824);
                childAt2.measure(makeMeasureSpec, makeMeasureSpec2);
            }
        }
        // The incoming height spec is ignored here: the height is the tallest child plus vertical
        // padding.
        setMeasuredDimension(getMeasuredWidth(), getPaddingBottom() + getPaddingTop() + maxHeight);
    }
}
