package unnamed;

/** Common base of scroll containers; declares nothing. */
public abstract class ScrollContainerBase {
}
