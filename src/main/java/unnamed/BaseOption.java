package unnamed;

/**
 * Empty abstract subclass of ad that adds only a no-argument constructor.
 */
public abstract class BaseOption extends ad {
    public BaseOption() {}
}
