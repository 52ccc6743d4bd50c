package unnamed;

import java.util.AbstractCollection;

/** Base of the array-backed collections; prints itself through Theme.collectionToString. */
public abstract class BaseCollection extends AbstractCollection {
}
