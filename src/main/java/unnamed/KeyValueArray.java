package unnamed;

/** An array map: keys at the even slots and their values at the odd slots, in insertion order. */
public class KeyValueArray {
    public Object[] slots = new Object[8];
    public int size;

    public final int indexOfKey(Object key) {
        for (int i = 0; i < this.size; i++) {
            Object k = this.slots[i << 1];
            if (k == key || (k != null && k.equals(key))) return i;
        }
        return -1;
    }

    public final int indexOfValue(Object value) {
        for (int i = 0; i < this.size; i++) {
            Object v = this.slots[(i << 1) + 1];
            if (v == value || (v != null && v.equals(value))) return i;
        }
        return -1;
    }

    public final Object keyAt(int index) {
        return this.slots[index << 1];
    }

    public final Object valueAt(int index) {
        return this.slots[(index << 1) + 1];
    }

    public Object put(Object key, Object value) {
        int i = indexOfKey(key);
        if (i >= 0) {
            Object old = this.slots[(i << 1) + 1];
            this.slots[(i << 1) + 1] = value;
            return old;
        }
        if ((this.size << 1) == this.slots.length) {
            this.slots = java.util.Arrays.copyOf(this.slots, this.slots.length * 2);
        }
        this.slots[this.size << 1] = key;
        this.slots[(this.size << 1) + 1] = value;
        this.size++;
        return null;
    }

    public final Object removeAt(int index) {
        Object old = valueAt(index);
        System.arraycopy(this.slots, (index + 1) << 1, this.slots, index << 1, (this.size - index - 1) << 1);
        this.size--;
        this.slots[this.size << 1] = null;
        this.slots[(this.size << 1) + 1] = null;
        return old;
    }

    public void clear() {
        java.util.Arrays.fill(this.slots, null);
        this.size = 0;
    }
}
