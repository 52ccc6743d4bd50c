/*
 * Holds parallel arrays of int hashes and values with a count of used slots, and can be cloned or
 * printed as a map-like string.
 */
package unnamed;

public final class ArrayMap implements Cloneable {
    public static final Object deletedMarker = new Object();
    public int[] hashes;
    public Object[] values;
    public int size;

    @Override
    public final Object clone() {
        try {
            ArrayMap arrayMap = (ArrayMap) super.clone();
            // super.clone copies only the array references, so both arrays are cloned here;
            // without this, the copy and the original would write into the same storage.
            arrayMap.hashes = hashes.clone();
            arrayMap.values = values.clone();
            return arrayMap;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    @Override
    public final String toString() {
        int size = this.size;
        if (size <= 0) {
            return "{}";
        }
        // The capacity assumes about 28 characters per entry; the builder grows if more are
        // needed.
        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(hashes[i]);
            sb.append('=');
            Object value = values[i];
            // A value that is this map itself prints as a placeholder, since appending it would
            // call this method again without end.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        return sb.append('}').toString();
    }
}
