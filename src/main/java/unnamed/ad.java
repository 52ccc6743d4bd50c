package unnamed;

/** Common base of option objects; declares nothing. */
public abstract class ad {
}
