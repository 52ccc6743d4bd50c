package unnamed;

/** Loads emoji metadata and reports to the callback (emoji2 MetadataRepoLoader). */
public interface MetadataRepoLoader {
    void load(MetadataLoaderCallback callback);
}
