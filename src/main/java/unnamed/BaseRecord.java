package unnamed;

/**
 * Empty abstract subclass of BaseResources that adds only a no-argument constructor.
 */
public abstract class BaseRecord extends BaseResources {
    public BaseRecord() {}
}
