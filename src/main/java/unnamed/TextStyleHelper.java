package unnamed;

import android.graphics.Typeface;

/** Font state of a text view while a font loads (appcompat AppCompatTextHelper): whether it still waits, the typeface, the style. */
public final class TextStyleHelper {
    public boolean fontPending;
    public Typeface typeface;
    public int style;
}
