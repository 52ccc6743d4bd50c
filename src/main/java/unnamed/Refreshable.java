/*
 * Extends Updatable with a refresh method that implementers supply.
 */
package unnamed;

public interface Refreshable extends Updatable {
    void refresh();
}
