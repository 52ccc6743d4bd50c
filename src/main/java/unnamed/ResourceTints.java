package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/** Tint hooks of the drawable loader (appcompat ResourceManagerHooks). They tint only appcompat's own abc_ drawables, which this app does not ship, so no resource gets a hook tint. */
public final class ResourceTints {
    public ColorStateList getTintListForDrawableRes(Context context, int resId) {
        return null;
    }
}
