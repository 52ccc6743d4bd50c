package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/** A Map over a KeyValueArray, whose key, value and entry views are MapCollections views. */
public class KeyValueMap extends KeyValueArray implements Map {
    public final MapCollections views = new MapCollections((byte) 0, this);

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public final Object get(Object key) {
        int i = indexOfKey(key);
        return i >= 0 ? valueAt(i) : null;
    }

    @Override
    public final Object remove(Object key) {
        int i = indexOfKey(key);
        return i >= 0 ? removeAt(i) : null;
    }

    @Override
    public final void putAll(Map map) {
        for (Object entry : map.entrySet()) {
            put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
    }

    @Override
    public final Set keySet() {
        return new MapView(this.views, (byte) 1);
    }

    @Override
    public final Collection values() {
        return new MapValuesView(this.views);
    }

    @Override
    public final Set entrySet() {
        return new MapView(this.views, (byte) 0);
    }
}
