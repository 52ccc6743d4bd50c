package unnamed;

/** Something told when a node it depends on changes. */
public interface Dependency {
    void update(Dependency node);
}
