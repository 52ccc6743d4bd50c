package unnamed;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The shared empty read-only set; prints "[]" and equals any empty set. */
public final class NoItemsSet extends AbstractSet implements Serializable {
    public static final NoItemsSet INSTANCE = new NoItemsSet();

    @Override
    public final Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public final int size() {
        return 0;
    }
}
