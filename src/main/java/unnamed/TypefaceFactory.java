package unnamed;

import android.graphics.Typeface;

/** Typeface at a weight (API 28). */
public final class TypefaceFactory {
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}
