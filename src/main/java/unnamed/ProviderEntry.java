package unnamed;

/** A font-family resource naming a downloadable font (androidx ProviderResourceEntry). */
public final class ProviderEntry extends FamilyResult {
    public final LoadSpec request;
    public final int fetchStrategy;
    public final int timeout;
    public final String systemFontFamilyName;

    public ProviderEntry(LoadSpec request, int fetchStrategy, int timeout, String systemFontFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeout = timeout;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
