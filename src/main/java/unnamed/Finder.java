package unnamed;

/** A two-argument callback. */
public interface Finder {
    Object find(Object first, Object second);
}
