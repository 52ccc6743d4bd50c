package unnamed;

import android.graphics.Typeface;

/** Outcome of a font request: the typeface, or a status (0 ok, -1 provider not found, -2 not trusted, -3 failed, 1.. font result code) (androidx TypefaceResult). */
public final class LoadResult {
    public final Typeface typeface;
    public final int result;

    public LoadResult(int result) {
        this.typeface = null;
        this.result = result;
    }

    public LoadResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }
}
