package unnamed;

/** Common base of the static collection helper classes. */
public abstract class CollectionUtilsBase {
}
