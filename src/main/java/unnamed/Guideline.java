/*
 * Invisible helper view: it never draws, always measures 0 by 0 and stays gone, so it only carries
 * guide positions in its ConstraintLayoutParams. Each setter writes one guide field and hands the
 * params back through setLayoutParams, which requests a new layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class Guideline extends View {
    public Guideline(Context context) {
        super(context);
        // This calls super because the overridden setVisibility ignores every request, which keeps
        // the view gone for good.
        super.setVisibility(View.GONE);
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * The view must already hold ConstraintLayoutParams from its parent. With no params set the
     * field write fails, and params of another type fail the cast.
     */
    public void setGuidelineBegin(int margin) {
        ConstraintLayoutParams constraintLayoutParams = (ConstraintLayoutParams) getLayoutParams();
        constraintLayoutParams.guideBegin = margin;
        setLayoutParams(constraintLayoutParams);
    }

    public void setGuidelineEnd(int margin) {
        ConstraintLayoutParams constraintLayoutParams = (ConstraintLayoutParams) getLayoutParams();
        constraintLayoutParams.guideEnd = margin;
        setLayoutParams(constraintLayoutParams);
    }

    public void setGuidelinePercent(float percent) {
        ConstraintLayoutParams constraintLayoutParams = (ConstraintLayoutParams) getLayoutParams();
        constraintLayoutParams.guidePercent = percent;
        setLayoutParams(constraintLayoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
    }
}
