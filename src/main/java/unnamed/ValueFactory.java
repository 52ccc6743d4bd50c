package unnamed;

/** A factory of one value. */
public interface ValueFactory {
    Object create();
}
