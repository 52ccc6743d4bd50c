package unnamed;

/** One legal document: id (also its key in links), title, one-line summary and its asset path. */
public final class LegalDoc {
    public final String id;
    public final String key;
    public final String title;
    public final String summary;
    public final String assetPath;

    public LegalDoc(String id, String title, String summary, String assetPath) {
        this.id = id;
        this.key = id;
        this.title = title;
        this.summary = summary;
        this.assetPath = assetPath;
    }
}
