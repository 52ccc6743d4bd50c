package unnamed;

/** Loads emoji metadata and reports to the callback (emoji2 MetadataRepoLoader). */
public interface e8 {
    void load(MetadataLoaderCallback callback);
}
