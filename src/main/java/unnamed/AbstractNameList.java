package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

/** Base of the read-only lists: the size comes from getSize() and iteration goes by index. */
public abstract class AbstractNameList extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(this, (byte) 0);
    }
}
