package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Applies a TintInfo to a drawable as a colour filter for the given drawable state. */
public final class TintResourceManager {
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.mHasTintList || tint.mHasTintMode) {
            if (tint.mTintList == null) {
                drawable.setColorFilter(null);
            } else {
                PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : TintedDrawableProvider.tintMode;
                int color = tint.mTintList.getColorForState(state, 0);
                drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
            }
        } else {
            drawable.clearColorFilter();
        }
    }
}
