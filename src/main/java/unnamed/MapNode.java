/*
 * A read-only Map.Entry that pairs a key with a ValueBox. Its before and after links are fields
 * that code outside this class sets. Keys are compared with equals(), while values are compared by
 * identity. Both key and value must be non-null for equals, hashCode and toString to work as
 * written.
 */
package unnamed;

import java.util.Map;

public final class MapNode implements Map.Entry {
    public final Object key;
    public final ValueBox value;

    public MapNode(Object key, ValueBox value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof MapNode) {
            MapNode nodeObj = (MapNode)o;

            // Two entries whose boxes are distinct objects are unequal, even though hashCode()
            // calls the value's own hashCode.
            if (this.key.equals(nodeObj.key)) {
                return this.value == nodeObj.value;
            }
        }

        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final Object setValue(Object newValue) {
        // Entries are immutable through this interface; every call throws.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        StringBuilder res = new StringBuilder();
        res.append(this.key);
        res.append('=');
        res.append(this.value);

        return res.toString();
    }

    public MapNode before;
    public MapNode after;
}
