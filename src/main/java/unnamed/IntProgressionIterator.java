/*
 * Walks an arithmetic progression from first to last inclusive. The constructor decides, from the
 * sign of step, whether any value exists at all. nextInt() stops only when nextValue equals end
 * exactly, so last must be reachable from first in whole steps.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates the ints from first to last, moving by step each time.
public final class IntProgressionIterator implements Iterator {
    public final int end;
    public boolean hasMore;
    public int nextValue;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // A positive step needs first <= last; a zero or negative step needs first >= last.
        // Example: (1, 7, 3) yields 1, 4, 7.
        boolean nonEmpty = false;
        if (step > 0) {
            if (first <= last) {
                nonEmpty = true;
            }
        } else if (first >= last) {
            nonEmpty = true;
        }
        this.hasMore = nonEmpty;
        this.nextValue = nonEmpty ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    public final int nextInt() {
        int i = this.nextValue;
        // The end value is returned once and clears hasMore; any later call throws
        // NoSuchElementException.
        if (i == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
                return i;
            }
            throw new NoSuchElementException();
        }
        this.nextValue = this.step + i;
        return i;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
