/*
 * A final ScrollContainerBase subclass that adds no members of its own.
 */
package unnamed;

public final class ScrollContainerView extends ScrollContainerBase {}
