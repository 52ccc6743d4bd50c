/*
 * Iterates over an AbstractNameList when kind is 0, and over an Object array for any other kind,
 * moving an index forward and refusing removal. The source is cast on every call, so it must match
 * the kind given at construction.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ReadOnlyIterator implements Iterator {
    /**
     * Position of the next element; it starts at 0 and does not move past the source size.
     */
    public int index;
    public final byte kind;
    public final Object source;

    public ReadOnlyIterator(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case (byte) 0:
                if (this.index < ((AbstractNameList) this.source).getSize()) {
                    return true;
                }
                return false;
            default:
                if (this.index < ((Object[]) this.source).length) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case (byte) 0:
                // The list branch checks bounds before reading, while the array branch reads first
                // and recovers from the out-of-bounds error.
                if (hasNext()) {
                    AbstractNameList abstractNameList = (AbstractNameList) this.source;
                    int i = this.index;
                    this.index = i + 1;
                    return abstractNameList.get(i);
                }
                throw new NoSuchElementException();
            default:
                try {
                    int i2 = this.index;
                    this.index = i2 + 1;
                    return ((Object[]) this.source)[i2];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment, so a failed next leaves the index at the end and later
                    // calls fail the same way.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case (byte) 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
