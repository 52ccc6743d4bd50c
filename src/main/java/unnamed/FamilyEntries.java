package unnamed;

/** A font-family resource listing bundled font files (androidx FontFamilyFilesResourceEntry). */
public final class FamilyEntries extends FamilyResult {
    public final FontEntry[] entries;

    public FamilyEntries(FontEntry[] entries) {
        this.entries = entries;
    }
}
