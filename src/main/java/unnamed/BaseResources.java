package unnamed;

/** Common base of record objects; declares nothing. */
public abstract class BaseResources {
}
