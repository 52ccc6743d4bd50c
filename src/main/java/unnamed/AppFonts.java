/*
 * Holds one shared instance of a TypefaceCompatBase subclass that adds nothing.
 */
package unnamed;

public final class AppFonts extends TypefaceCompatBase {
    public static final AppFonts instance = new AppFonts();
}
