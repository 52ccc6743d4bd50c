package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

/** Moves the rings of a SpinnerView from their drawn values and colours to new ones. */
public final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpinnerView spinner;
    public final float fromOuter;
    public final float toOuter;
    public final float fromInner;
    public final float toInner;
    public final int fromOuterColor;
    public final int toOuterColor;
    public final int fromInnerColor;
    public final int toInnerColor;
    public final ArgbEvaluator evaluator;

    public ColorAnimationListener(SpinnerView spinner, float fromOuter, float toOuter, float fromInner, float toInner,
            int fromOuterColor, int toOuterColor, int fromInnerColor, int toInnerColor) {
        this.spinner = spinner;
        this.fromOuter = fromOuter;
        this.toOuter = toOuter;
        this.fromInner = fromInner;
        this.toInner = toInner;
        this.fromOuterColor = fromOuterColor;
        this.toOuterColor = toOuterColor;
        this.fromInnerColor = fromInnerColor;
        this.toInnerColor = toInnerColor;
        this.evaluator = new ArgbEvaluator();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        SpinnerView s = spinner;
        s.savedOuterProgress = fromOuter + (toOuter - fromOuter) * f;
        s.savedInnerProgress = fromInner + (toInner - fromInner) * f;
        s.outerColor = (Integer) evaluator.evaluate(f, fromOuterColor, toOuterColor);
        s.innerColor = (Integer) evaluator.evaluate(f, fromInnerColor, toInnerColor);
        s.invalidate();
    }
}
