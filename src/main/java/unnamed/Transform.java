package unnamed;

/** A one-argument function. */
public interface Transform {
    Object apply(Object value);
}
