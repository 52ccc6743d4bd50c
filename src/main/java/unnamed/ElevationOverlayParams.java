/*
 * Resolves four theme attributes once, in the constructor, and keeps three of them as final
 * fields: the overlay-enabled flag, the overlay color and the surface color. Each color goes
 * through the same steps: resolveAttribute with reference resolution on, null when the theme lacks
 * the attribute, then a color resource lookup when the resolved value carries a resource id, else
 * the raw inline data. An attribute the theme does not define leaves its field at 0 or false.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

import com.cyrivio.cloner.R;

public final class ElevationOverlayParams {
    public final int overlayColor;
    public final boolean elevationEnabled;
    public final int surfaceColor;

    public ElevationOverlayParams(Context context) {
        TypedValue typedValue;
        TypedValue outValue2;
        int overlay;
        TypedValue typedValue2 = new TypedValue();
        if (!context.getTheme().resolveAttribute(R.attr.elevationOverlayEnabled, typedValue2, true)) {
            typedValue2 = null;
        }
        // The flag is true only when the resolved value has boolean type and non-zero data, so an
        // integer value of 1 still gives false.
        this.elevationEnabled = typedValue2 != null && typedValue2.type == TypedValue.TYPE_INT_BOOLEAN && typedValue2.data != 0;
        TypedValue typedValue3 = new TypedValue();
        if (!context.getTheme().resolveAttribute(R.attr.elevationOverlayColor, typedValue3, true)) {
            typedValue3 = null;
        }
        // Surface stays 0 unless colorSurface resolves below.
        int surface = 0;
        if (typedValue3 == null) {
            overlay = 0;
        } else {
            overlay = typedValue3.resourceId;
            // A non-zero resourceId means the value points at a color resource, which getColor
            // loads; with 0 the ARGB value sits inline in data.
            if (overlay != 0) {
                overlay = context.getColor(overlay);
            } else {
                overlay = typedValue3.data;
            }
        }
        this.overlayColor = overlay;
        TypedValue typedValue4 = new TypedValue();
        if (true ^ context.getTheme().resolveAttribute(R.attr.elevationOverlayAccentColor, typedValue4, true)) {
            outValue2 = null;
        } else {
            outValue2 = typedValue4;
        }
        // The accent color is resolved but not kept
        if (outValue2 != null) {
            int resourceId = outValue2.resourceId;
            if (resourceId != 0) {
                context.getColor(resourceId);
            }
        }
        TypedValue typedValue5 = new TypedValue();
        if (!context.getTheme().resolveAttribute(R.attr.colorSurface, typedValue5, true)) {
            typedValue = null;
        } else {
            typedValue = typedValue5;
        }
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                surface = context.getColor(resourceId);
            } else {
                surface = typedValue.data;
            }
        }
        this.surfaceColor = surface;
        context.getResources().getDisplayMetrics();
    }
}
