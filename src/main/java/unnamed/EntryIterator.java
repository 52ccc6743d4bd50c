/*
 * Walks a MapCollections container by index and serves as its own Map.Entry, so each call to next
 * returns this same object pointing at the new cursor. The entry methods read the container at the
 * cursor through getEntry, with column 0 for keys and 1 for values. They work only while
 * entryValid is set, which next sets and remove clears; otherwise they fail through
 * Failures.throwIllegalState. remove deletes the current index in the container and moves the
 * cursor and the last index back.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator, Map.Entry {
    public final MapCollections container;
    public boolean entryValid;
    /**
     * Holds the index of the last element when iteration began and is lowered by each remove;
     * hasNext compares the cursor against it.
     */
    public int lastIndex;
    /**
     * Starts at -1, so the first call to next moves to index 0. For a container of 3, lastIndex is
     * 2, and next succeeds three times with cursor 0, 1 and 2.
     */
    public int cursor;

    public EntryIterator(MapCollections container) {
        this.container = container;
        entryValid = false;
        lastIndex = container.size() - 1;
        cursor = -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (entryValid) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) o;
            Object key = entry.getKey();
            int cursor = this.cursor;
            MapCollections container = this.container;
            Object ownKey = container.getEntry(cursor, 0);
            // Keys match when they are the same reference or, for a non-null key, equal by equals,
            // so two null keys match.
            if (key != ownKey && (key == null || !key.equals(ownKey))) {
                return false;
            }
            Object value = entry.getValue();
            Object ownValue = container.getEntry(this.cursor, 1);
            return value == ownValue || value != null && value.equals(ownValue);
        }
        Failures.throwIllegalState("This container does not support retaining Map.Entry objects");
        return false;
    }

    @Override
    public final Object getKey() {
        if (entryValid) {
            return container.getEntry(this.cursor, 0);
        }
        Failures.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (entryValid) {
            return container.getEntry(this.cursor, 1);
        }
        Failures.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean hasNext() {
        return cursor < lastIndex;
    }

    @Override
    public final int hashCode() {
        if (entryValid) {
            int cursor = this.cursor;
            MapCollections container = this.container;
            Object key = container.getEntry(cursor, 0);
            Object value = container.getEntry(this.cursor, 1);
            // Follows the Map.Entry hash rule: the key hash XOR the value hash, with 0 standing
            // for null.
            return (key == null ? 0 : key.hashCode()) ^ (value != null ? value.hashCode() : 0);
        }
        Failures.throwIllegalState("This container does not support retaining Map.Entry objects");
        return 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        cursor++;
        entryValid = true;
        return this;
    }

    @Override
    public final void remove() {
        // A second remove without a next in between throws, because the first remove clears
        // entryValid.
        if (!entryValid) {
            throw new IllegalStateException();
        }
        container.removeAt(cursor);
        // Cursor and lastIndex both drop by one, so the next call reads the same index again and
        // the loop ends one step earlier. For 3 entries, removing at cursor 1 leaves cursor 0 and
        // lastIndex 1, and next then reads index 1.
        cursor--;
        lastIndex--;
        entryValid = false;
    }

    @Override
    public final Object setValue(Object o) {
        if (entryValid) {
            int cursor = this.cursor;
            MapCollections container = this.container;
            // Only container kind 0 accepts writes; any other kind throws
            // UnsupportedOperationException.
            switch (container.kind) {
                case 0:
                    {
                        // values sit at the odd slots of the key/value array
                        KeyValueArray owner = (KeyValueMap) container.owner;
                        // Entry i keeps its value at slot 2i+1, so cursor 2 writes slot 5.
                        int slot = (cursor << 1) + 1;
                        Object[] slots = owner.slots;
                        Object old = slots[slot];
                        slots[slot] = o;
                        return old;
                    }
                default:
                    throw new UnsupportedOperationException("not a map");
            }
        }
        Failures.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final String toString() {
        // Goes through getKey and getValue, so printing with no current entry fails the same way
        // they do.
        return getKey() + "=" + getValue();
    }
}
