/*
 * Exposes the entries (mode 0) or the keys of a MapCollections as a java.util.Set, reading live
 * from it through count, indexOfKey and elementAt, where column 0 holds keys and column 1 holds
 * values. Changes are made on that same MapCollections object: key removals use removeAt or its
 * asMap() view, and entry additions go to its target, chosen by kind. The entries view accepts
 * additions but no removals or arrays; the keys view accepts removals but no additions. equals
 * delegates to MapCollections.setEquals, and hashCode sums element hashes as the Set contract
 * requires.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/* Set views over a MapCollections: its entries (mode 0) or its keys. */
public final class MapView implements Set {
    public final MapCollections map;
    public final byte mode; // 0=entries, otherwise keys

    public MapView(MapCollections map, byte b){
        this.mode = b;
        this.map = map;
    }

    /**
     * Neither view supports single adds: the switch has only a default branch, so every mode
     * throws.
     */
    public final boolean add(Object obj) {
        switch (this.mode) {
        default: throw new UnsupportedOperationException();
        }
    }

    /**
     * Only the entries view can add. Each entry goes to map.target: with kind 0 it is a key-value
     * put, otherwise only its key is added to an IndexedSet and the value is dropped.
     */
    public final boolean addAll(Collection collection){
        switch(this.mode){
        default: throw new UnsupportedOperationException();
        case 0:
            MapCollections map = this.map;
            int i = map.count();
            for (Object obj : collection) {
                Map.Entry entryVar = (Map.Entry) obj;
                Object key = entryVar.getKey();
                Object value = entryVar.getValue();
                switch (map.kind) {
                    case 0: ((KeyValueMap) map.target).put(key, value);
                        break;
                    default: ((IndexedSet) map.target).add(key);
                        break;
                }
            }
            // Change is judged by comparing counts, so replacing the value of an existing key
            // returns false even though the map changed.
            return i != map.count();
        }
    }

    public final void clear() {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
        // Both modes clear the whole backing map; the switch above has no effect.
        this.map.clear();
    }

    public final boolean contains(Object obj){
        switch(this.mode){
        default: return this.map.indexOfKey(obj) >= 0;
        case 0:
            // An entry matches only if its key is present and the stored value matches its value;
            // non-entries and missing keys give false.
            if (obj instanceof Map.Entry) {
                Map.Entry entryVar = (Map.Entry) obj;
                MapCollections map = this.map;
                Object key = entryVar.getKey();
                int j = map.indexOfKey(key);
                if (j >= 0) {
                    // Column 1 of elementAt holds the value at index j.
                    Object thisValue = map.elementAt(j, 1);
                    Object itemValue = entryVar.getValue();
                    if (thisValue == itemValue) { // same object or both null
                    } else if (thisValue == null || !thisValue.equals(itemValue)) {
                        // Reached when the stored value is null but the entry's is not, or when
                        // equals fails.
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean containsAll(Collection collection){
        switch(this.mode){
        default: {
            // The keys view checks each element through the asMap() view rather than indexOfKey.
            Map map = this.map.asMap();
            for (Object obj : collection) {
                if (!map.containsKey(obj)) {
                    return false;
                }
            }
            return true;
        }
        case 0:
            // The entries view reuses contains, so each element must be a Map.Entry whose key and
            // value both match.
            for (Object obj : collection) {
                if (!this.contains(obj)) {
                    return false;
                }
            }
            return true;
        }
    }

    public final boolean equals(Object object){ switch(this.mode){case 0:return MapCollections.setEquals(this, object);}return MapCollections.setEquals(this, object); }

    public final int hashCode(){
        switch(this.mode){
        default: {
            int i = 0;
            // Sums key hashes with null counted as 0, the total any equal Set of these keys must
            // give.
            for (int j = this.map.count() - 1; j >= 0; j--) {
                Object key = this.map.elementAt(j, 0);
                i += key == null ? 0 : key.hashCode();
            }
            return i;
        }
        case 0: {
            int i = 0;
            for (int j = this.map.count() - 1; j >= 0; j--) {
                Object key = this.map.elementAt(j, 0);
                Object value = this.map.elementAt(j, 1);
                // Each entry adds its key hash XOR its value hash, as Map.Entry.hashCode defines;
                // for example key hash 3 and value hash 5 add 6.
                i += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
            }
            return i;
        }
        }
    }

    public final boolean isEmpty(){ switch(this.mode){case 0:return this.map.count()==0;}return this.map.count()==0; }

    /**
     * Entries get an EntryIterator; keys get an IndexedIterator given 0, the column elementAt uses
     * for keys.
     */
    public final Iterator iterator(){ switch(this.mode){case 0:return new EntryIterator(this.map);}return new IndexedIterator(this.map, 0); }

    public final boolean remove(Object key) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                // Finds the key's index first; a missing key leaves the map unchanged and returns
                // false.
                int i = this.map.indexOfKey(key);
                if (i >= 0) {
                    this.map.removeAt(i);
                    return true;
                }
                return false;
        }
    }

    public final boolean removeAll(Collection collection) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                break;
        }
        // Removes through the asMap() view and reports a change by comparing its size before and
        // after.
        Map map = this.map.asMap();
        int i = map.size();
        for (Object obj : collection) {
            map.remove(obj);
        }
        return i != map.size();
    }

    public final boolean retainAll(Collection collection) {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                break;
        }
        Map map = this.map.asMap();
        int i = map.size();
        // Walks the keys with an explicit iterator so removal during the walk goes through
        // iterator.remove.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return i != map.size();
    }

    public final int size(){ switch(this.mode){case 0:return this.map.count();}return this.map.count(); }

    public final Object[] toArray() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                break;
        }
        MapCollections map = this.map;
        int i = map.count();
        Object[] objArr = new Object[i];
        // Copies keys from column 0 in index order into an array sized by count() taken once at
        // the start.
        for (int j = 0; j < i; j++) {
            objArr[j] = map.elementAt(j, 0);
        }
        return objArr;
    }

    /**
     * The keys view passes column 0 to MapCollections.toArray; the entries view cannot produce
     * arrays at all.
     */
    public final Object[] toArray(Object[] objArr){ switch(this.mode){case 0:throw new UnsupportedOperationException();}return this.map.toArray(objArr, 0); }
}
