/*
 * Builds the typeface for one text style chosen by kind from the bundled fonts via FontLoader.
 * When loading throws, it swaps in a system font, so a non-null Typeface comes back either way.
 */
package unnamed;

import android.graphics.Typeface;

import com.cyrivio.cloner.R;

public final class TypefaceLoader implements Task {
    /**
     * 0 picks baloo2 at weight 800, 1 picks jakarta_sans unchanged, and any other value picks
     * jakarta_sans at weight 600.
     */
    public final byte kind;
    public final ViewFactory builder;

    public TypefaceLoader(ViewFactory builder, byte kind) {
        this.kind = kind;
        this.builder = builder;
    }

    // Loads the bundled font for the given kind, falling back to a system font on failure
    @Override
    public final Object execute() {
        byte kind = this.kind;
        ViewFactory dialogBuilder = this.builder;
        switch (kind) {
            case 0:
                Object load = null;
                try {
                    load = Typeface.create(FontLoader.getFont(dialogBuilder.context, R.font.baloo2), 800, false);
                } catch (Throwable th) {
                    // Any throwable is wrapped in Failure so the next line can map it to null and
                    // choose the fallback.
                    load = new Failure(th);
                }
                Typeface typeface = (Typeface) (!(load instanceof Failure) ? load : null);
                if (typeface == null) {
                    // The fallback is the system sans-serif family in style 1, which is bold.
                    typeface = Typeface.create("sans-serif", 1);
                }
                return typeface;
            case 1:
                Object load2 = null;
                try {
                    load2 = FontLoader.getFont(dialogBuilder.context, R.font.jakarta_sans);
                    // Dereferences the result so that a null font throws here and takes the
                    // fallback path, since this branch has no Typeface.create call to fail on.
                    load2.getClass();
                } catch (Throwable th2) {
                    load2 = new Failure(th2);
                }
                Typeface typeface2 = (Typeface) (!(load2 instanceof Failure) ? load2 : null);
                if (typeface2 == null) {
                    typeface2 = Typeface.DEFAULT;
                }
                return typeface2;
            default:
                Object load3 = null;
                try {
                    load3 = Typeface.create(FontLoader.getFont(dialogBuilder.context, R.font.jakarta_sans), 600, false);
                } catch (Throwable th3) {
                    load3 = new Failure(th3);
                }
                Typeface typeface3 = (Typeface) (!(load3 instanceof Failure) ? load3 : null);
                if (typeface3 == null) {
                    typeface3 = Typeface.create("sans-serif-medium", 0);
                }
                return typeface3;
        }
    }
}
