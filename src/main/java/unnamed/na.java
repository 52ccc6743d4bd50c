package unnamed;

/** A factory of one value. */
public interface na {
    Object create();
}
