package unnamed;

/**
 * A single callback taking a Theme; InstallerCallbacks uses it to start its background work.
 */
public interface Initializer {
    void init(Theme theme);
}
