package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks one column of a MapCollections by index; remove deletes the last returned entry. */
public final class IndexedIterator implements Iterator {
    public final MapCollections map;
    public final int column;
    public int size;
    public int index;
    public boolean canRemove;

    public IndexedIterator(MapCollections map, int column) {
        this.map = map;
        this.column = column;
        this.size = map.count();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        Object item = this.map.elementAt(this.index, this.column);
        this.index++;
        this.canRemove = true;
        return item;
    }

    @Override
    public final void remove() {
        if (!this.canRemove) throw new IllegalStateException();
        this.index--;
        this.size--;
        this.canRemove = false;
        this.map.removeAt(this.index);
    }
}
