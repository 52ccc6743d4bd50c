package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Live view over the map's values (column 1); removals write through to the map, additions are
 * refused.
 */
public final class MapValuesView implements Collection {
    public final MapCollections map;

    public MapValuesView(MapCollections mapCollections) {
        this.map = mapCollections;
    }

    @Override // java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final void clear() {
        // Clears the whole map, keys included.
        this.map.clearEntries();
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.indexOfValue(obj) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        for (Object obj : collection) {
            if (!contains(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.map.entryCount() == 0;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Column 1 selects values, as in elementAt and copyToArray.
        return new IndexedIterator(this.map, 1);
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        MapCollections mapCollections = this.map;
        // Removes one matching entry; other entries with an equal value stay.
        int f = mapCollections.indexOfValue(obj);
        if (f >= 0) {
            mapCollections.removeEntryAt(f);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        MapCollections mapCollections = this.map;
        int i = mapCollections.entryCount();
        boolean z = false;
        for (int i2 = 0; i2 < i; i2++) {
            if (collection.contains(mapCollections.elementAt(i2, 1))) {
                mapCollections.removeEntryAt(i2);
                // Removing shifts later entries down one slot, so the index and bound step back to
                // recheck it. With 5 entries, removing index 2 leaves 4, and the old index 3 is
                // checked next as index 2.
                i2--;
                i--;
                z = true;
            }
        }
        return z;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        MapCollections mapCollections = this.map;
        int i = mapCollections.entryCount();
        boolean z = false;
        for (int i2 = 0; i2 < i; i2++) {
            if (!collection.contains(mapCollections.elementAt(i2, 1))) {
                mapCollections.removeEntryAt(i2);
                // Same shifting as removeAll, but entries absent from the collection are removed.
                i2--;
                i--;
                z = true;
            }
        }
        return z;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.map.entryCount();
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        MapCollections mapCollections = this.map;
        int i = mapCollections.entryCount();
        Object[] result = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            result[i2] = mapCollections.elementAt(i2, 1);
        }
        return result;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        return this.map.copyToArray(objArr, 1);
    }
}
