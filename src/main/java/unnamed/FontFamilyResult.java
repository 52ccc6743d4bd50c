package unnamed;

/** A font provider's answer: status 0 (ok) or 1 (provider not trusted), and the fonts (androidx FontFamilyResult). */
public final class FontFamilyResult {
    public final int statusCode;
    public final Rule[] fonts;

    public FontFamilyResult(int statusCode, Rule[] fonts) {
        this.statusCode = statusCode;
        this.fonts = fonts;
    }
}
