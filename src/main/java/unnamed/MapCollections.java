package unnamed;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

/**
 * Index-based access shared by the map and set views: kind 0 reads a KeyValueMap (column 0 keys,
 * column 1 values), any other kind an IndexedSet (both columns give the item).
 */
public final class MapCollections {
    public final byte kind;
    public final Object target;
    public final Object owner;

    public MapCollections(byte kind, Object owner) {
        this.kind = kind;
        this.target = owner;
        this.owner = owner;
    }

    public final int count() {
        return this.kind == 0 ? ((KeyValueMap) this.owner).size : ((IndexedSet) this.owner).items.size();
    }

    public final int entryCount() {
        return count();
    }

    public final int size() {
        return count();
    }

    public final int indexOfKey(Object key) {
        return this.kind == 0 ? ((KeyValueMap) this.owner).indexOfKey(key) : ((IndexedSet) this.owner).items.indexOf(key);
    }

    public final int indexOfValue(Object value) {
        return this.kind == 0 ? ((KeyValueMap) this.owner).indexOfValue(value) : ((IndexedSet) this.owner).items.indexOf(value);
    }

    public final Object elementAt(int index, int column) {
        if (this.kind != 0) return ((IndexedSet) this.owner).items.get(index);
        KeyValueMap map = (KeyValueMap) this.owner;
        return column == 0 ? map.keyAt(index) : map.valueAt(index);
    }

    public final Object getEntry(int index, int column) {
        return elementAt(index, column);
    }

    public final void removeAt(int index) {
        if (this.kind == 0) {
            ((KeyValueMap) this.owner).removeAt(index);
        } else {
            ((IndexedSet) this.owner).items.remove(index);
        }
    }

    public final void removeEntryAt(int index) {
        removeAt(index);
    }

    public final void clear() {
        if (this.kind == 0) {
            ((KeyValueMap) this.owner).clear();
        } else {
            ((IndexedSet) this.owner).items.clear();
        }
    }

    public final void clearEntries() {
        clear();
    }

    /** The backing map; a set has none. */
    public final Map asMap() {
        if (this.kind != 0) throw new UnsupportedOperationException("not a map");
        return (KeyValueMap) this.owner;
    }

    /** The column's items copied into array, or into a new array of its type when it is too small. */
    public final Object[] toArray(Object[] array, int column) {
        int n = count();
        if (array.length < n) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), n);
        }
        for (int i = 0; i < n; i++) {
            array[i] = elementAt(i, column);
        }
        if (array.length > n) {
            array[n] = null;
        }
        return array;
    }

    public final Object[] copyToArray(Object[] array, int column) {
        return toArray(array, column);
    }

    /** Whether set and other hold the same items. */
    public static boolean setEquals(Set set, Object other) {
        if (set == other) return true;
        if (!(other instanceof Set)) return false;
        Set that = (Set) other;
        try {
            return set.size() == that.size() && set.containsAll(that);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }
}
