/*
 * Copies each animated float from the ValueAnimator into the progress of the PathBuilderState held
 * in the behavior's k field, then marks that state dirty and invalidates it so it redraws. Nothing
 * happens while k is null.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object val = valueAnimator.getAnimatedValue();
        float val0 = (Float) val;

        final PathBuilderState drawable = behavior.k;
        if (drawable != null) {
            SheetState state = drawable.sheetState;
            // Equal values are skipped, so an unchanged frame causes no redundant invalidate.
            if (state.progress != val0) {
                state.progress = val0;
                drawable.dirty = true;
                drawable.invalidateSelf();
            }
        }
    }
}
