package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint to apply: a colour list and a blend mode, each with whether it was set. */
public final class TintInfo {
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode;
    public boolean mHasTintList;
    public boolean mHasTintMode;
}
