package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/** Leaves a colour state list to the framework when it was not inflated here. */
public final class ColorStateListFallback {
    public static ColorStateList loadFallback(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
