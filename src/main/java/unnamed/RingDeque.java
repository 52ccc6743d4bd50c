package unnamed;

import java.util.AbstractList;
import java.util.NoSuchElementException;

/** A growable ring buffer list: elements[head] is the first of count elements. */
public final class RingDeque extends AbstractList {
    public Object[] elements = new Object[10];
    public int head;
    public int count;

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= this.count) throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.count);
        return this.elements[(this.head + index) % this.elements.length];
    }

    public final void addLast(Object value) {
        if (this.count == this.elements.length) {
            Object[] grown = new Object[this.elements.length * 2];
            for (int i = 0; i < this.count; i++) grown[i] = get(i);
            this.elements = grown;
            this.head = 0;
        }
        this.elements[(this.head + this.count) % this.elements.length] = value;
        this.count++;
        this.modCount++;
    }

    @Override
    public final boolean add(Object value) {
        addLast(value);
        return true;
    }

    public final Object removeFirst() {
        if (this.count == 0) throw new NoSuchElementException("ArrayDeque is empty.");
        Object first = this.elements[this.head];
        this.elements[this.head] = null;
        this.head = (this.head + 1) % this.elements.length;
        this.count--;
        this.modCount++;
        return first;
    }

    @Override
    public final void clear() {
        this.elements = new Object[10];
        this.head = 0;
        this.count = 0;
        this.modCount++;
    }
}
