package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an IntSpan; hasMore tells whether another value follows. */
public final class IntSpanIterator implements Iterator {
    public final int step;
    public final int finalElement;
    public boolean hasMore;
    public int nextValue;

    public IntSpanIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = this.hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    public final int nextInt() {
        int value = this.nextValue;
        if (value != this.finalElement) {
            this.nextValue += this.step;
        } else {
            if (!this.hasMore) throw new NoSuchElementException();
            this.hasMore = false;
        }
        return value;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
