package unnamed;

import android.graphics.Paint;

public abstract class GlyphSupport {
    /**
     * True when the paint's font can draw the text. Paint.hasGlyph needs API 23 or later.
     */
    public static boolean supportsGlyph(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
