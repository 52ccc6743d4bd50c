package unnamed;

import android.graphics.PorterDuff;

/** Reads the backgroundTintMode attribute's values. */
public final class IntArrayHolder {
    /** The blend mode for an attribute value: 3 src_over, 5 src_in, 9 src_atop, 14 multiply, 15 screen, 16 add; null for others. */
    public static PorterDuff.Mode parseTintMode(int value) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return null;
        }
    }
}
