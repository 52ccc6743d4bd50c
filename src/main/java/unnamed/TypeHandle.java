package unnamed;

/** A reflected declaration container, such as a class or a package. */
public interface TypeHandle {
}
