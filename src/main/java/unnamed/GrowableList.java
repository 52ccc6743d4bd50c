package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/** An array-backed list that grows as items are added and can be frozen read-only. */
public final class GrowableList extends AbstractList implements RandomAccess, Serializable {
    public static final GrowableList EMPTY;

    static {
        EMPTY = new GrowableList(0);
        EMPTY.readOnly = true;
    }

    public Object[] array;
    public int length;
    public boolean readOnly;

    public GrowableList(int initialCapacity) {
        if (initialCapacity < 0) throw new IllegalArgumentException("capacity must be non-negative.");
        this.array = new Object[initialCapacity];
    }

    public final void checkMutable() {
        if (this.readOnly) throw new UnsupportedOperationException();
    }

    @Override
    public final boolean add(Object element) {
        checkMutable();
        if (this.length == this.array.length) {
            this.array = Arrays.copyOf(this.array, Math.max(this.length * 2, this.length + 1));
        }
        this.array[this.length++] = element;
        this.modCount++;
        return true;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= this.length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.length);
        }
        return this.array[index];
    }

    @Override
    public final int size() {
        return this.length;
    }
}
