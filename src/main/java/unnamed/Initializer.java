package unnamed;

/**
 * A single callback taking a metadata loader callback; InstallerCallbacks uses it to start its background work.
 */
public interface Initializer {
    void init(MetadataLoaderCallback theme);
}
