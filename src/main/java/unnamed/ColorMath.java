package unnamed;

import android.graphics.Color;

/** Colour helpers (androidx ColorUtils). */
public final class ColorMath {
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /** CIE XYZ (D65, 0..100) to an opaque sRGB colour. */
    public static int xyzToRgb(double x, double y, double z) {
        double r = (x * 3.2406 + y * -1.5372 + z * -0.4986) / 100.0;
        double g = (x * -0.9689 + y * 1.8758 + z * 0.0415) / 100.0;
        double b = (x * 0.0557 + y * -0.2040 + z * 1.0570) / 100.0;
        return Color.rgb(channel(r), channel(g), channel(b));
    }

    static int channel(double linear) {
        double v = linear > 0.0031308 ? 1.055 * Math.pow(linear, 1 / 2.4) - 0.055 : 12.92 * linear;
        return (int) Math.round(Math.min(Math.max(v, 0.0), 1.0) * 255.0);
    }
}
