package unnamed;

/** Colour helpers on packed ARGB ints. */
public final class ColorHelper {
    /** The colour with its alpha replaced by alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) throw new IllegalArgumentException("alpha must be between 0 and 255.");
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
