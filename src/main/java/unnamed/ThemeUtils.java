/*
 * Static helpers that read colors and color state lists from a context's theme, and that log when
 * a theme lacks an expected attribute. Single-attribute lookups reuse one shared int array, and
 * getDisabledThemeColor reuses a per-thread TypedValue.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public abstract class ThemeUtils {
    /**
     * Holds one TypedValue per thread, created on first use by getDisabledThemeColor.
     */
    public static final ThreadLocal TYPED_VALUE_CACHE = new ThreadLocal();
    public static final int[] DISABLED_STATE_SET = {-16842910};
    public static final int[] FOCUSED_STATE_SET = {16842908};
    public static final int[] PRESSED_STATE_SET = {16842919};
    public static final int[] CHECKED_STATE_SET = {16842912};
    public static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Holds the single attribute id passed to obtainStyledAttributes; each lookup overwrites its
     * contents.
     */
    public static final int[] TEMP_INT_ARRAY = new int[1];

    public static void checkAppCompatTheme(TextView view, Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(AttrIds.ATTRS_THIRD);
        try {
            // Index 117 of AttrIds.ATTRS_THIRD marks an AppCompat theme. A missing value is only
            // logged and never thrown.
            if (!obtainStyledAttributes.hasValue(117)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static int getDisabledThemeColor(Context context, int i) {
        ColorStateList themeColorStateList = getThemeColorStateList(context, i);
        // A stateful list supplies its own disabled color; otherwise the plain theme color is
        // faded by a float read from the theme.
        if (themeColorStateList == null || !themeColorStateList.isStateful()) {
            ThreadLocal threadLocal = TYPED_VALUE_CACHE;
            TypedValue typedValue = (TypedValue) threadLocal.get();
            if (typedValue == null) {
                typedValue = new TypedValue();
                threadLocal.set(typedValue);
            }
            context.getTheme().resolveAttribute(16842803, typedValue, true);
            float f = typedValue.getFloat();
            int themeColorInt = getThemeColorInt(context, i);
            // For example, a color alpha of 255 and a float of 0.3 give a new alpha of round(76.5)
            // = 77.
            return ColorMath.withAlpha(themeColorInt, Math.round(((float) Color.alpha(themeColorInt)) * f));
        }
        // Falls back to the list's default color when the list has no entry for the state set.
        return themeColorStateList.getColorForState(DISABLED_STATE_SET, themeColorStateList.getDefaultColor());
    }

    public static int getThemeColorInt(Context context, int i) {
        int[] iArr = TEMP_INT_ARRAY;
        iArr[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, iArr);
        try {
            // Returns 0 when the theme does not define the attribute.
            return obtainStyledAttributes.getColor(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(Context context, int i) {
        int[] iArr = TEMP_INT_ARRAY;
        iArr[0] = i;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, iArr);
        try {
            if (obtainStyledAttributes.hasValue(0)) {
                // A resource reference is resolved through MidnightUi first; a zero id or a null
                // result falls back to the TypedArray's own list, which is null when the attribute
                // is unset.
                int resourceId = obtainStyledAttributes.getResourceId(0, 0);
                if (resourceId != 0) {
                    ColorStateList colorStateListCompat = MidnightUi.getColorStateListCompat(context, resourceId);
                    if (colorStateListCompat != null) {
                        return colorStateListCompat;
                    }
                }
            }
            return obtainStyledAttributes.getColorStateList(0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }
}
