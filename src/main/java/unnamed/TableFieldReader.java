/*
 * Reads one entry of the metadata held by a MetadataRepo. getAccessor finds entry vtableIndex in
 * the vector behind field 6 of table.metadata and points a per-thread MetadataBuffer at it.
 * getCodepoint and toString then read that entry's fields through it. Because the buffer is shared
 * per thread and repositioned on every call, the next getAccessor on the same thread moves a
 * reader returned earlier. Stored offsets are relative: an int is added to its own position to
 * reach its target.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TableFieldReader {
    /**
     * One MetadataBuffer per thread, so threads never move each other's reader.
     */
    public static final ThreadLocal ACCESSOR_CACHE = new ThreadLocal();

    public volatile byte flag = 0;
    public final MetadataRepo table;
    public final int vtableIndex;

    public TableFieldReader(MetadataRepo table, int vtableIndex) {
        this.table = table;
        this.vtableIndex = vtableIndex;
    }

    /**
     * Returns element index of the int vector in field 16, or 0 when the entry lacks that field.
     * The vector's first int is its length, so element i sits at base + vectorOffset + 4 + 4i;
     * index 2 reads 12 bytes after the start of the length word.
     */
    public final int getCodepoint(int index) {
        FlatTable reader = this.getAccessor();
        int offset = reader.fieldOffset(16);
        if (offset != 0) {
            ByteBuffer buffer = reader.buffer;
            int base = reader.position + offset;
            int vectorOffset = buffer.getInt(base);
            return buffer.getInt(base + vectorOffset + 4 + (index << 2));
        }
        return 0;
    }

    public final MetadataBuffer getAccessor() {
        ThreadLocal cache = ACCESSOR_CACHE;
        MetadataBuffer reader = (MetadataBuffer) cache.get();
        if (reader == null) {
            reader = new MetadataBuffer();
            cache.set(reader);
        }
        FlatTable list = this.table.metadata;
        int offset = list.fieldOffset(6);
        if (offset != 0) {
            // Follow the item vector to the entry at this index.
            int base = list.position + offset;
            // Item i's slot lies 4 + 4i past the vector's length word and holds an offset relative
            // to itself, which gives entryPosition.
            int indirect = base + list.buffer.getInt(base) + 4 + (this.vtableIndex << 2);
            int entryPosition = indirect + list.buffer.getInt(indirect);
            ByteBuffer buffer = list.buffer;
            reader.buffer = buffer;
            if (buffer != null) {
                reader.position = entryPosition;
                // An entry stores the distance back to its vtable, whose first short, the vtable
                // size, is kept in vtableSize.
                int vtableStart = reader.vtableStart = entryPosition - buffer.getInt(entryPosition);
                reader.vtableSize = reader.buffer.getShort(vtableStart);
                return reader;
            }
            reader.position = 0;
            reader.vtableStart = 0;
            reader.vtableSize = 0;
        }
        return reader;
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        result.append(super.toString());
        result.append(", id:");
        FlatTable reader = this.getAccessor();
        int offset = reader.fieldOffset(4);
        // The id is the int in field 4, or 0 when absent, printed in hex.
        int id = offset != 0 ? reader.buffer.getInt(reader.position + offset) : 0;
        result.append(Integer.toHexString(id));
        result.append(", codepoints:");
        reader = this.getAccessor();
        int length = 0;
        offset = reader.fieldOffset(16);
        if (offset != 0) {
            int base = reader.position + offset;
            // Follows the relative offset to the vector; its first int is the number of
            // codepoints.
            base = base + reader.buffer.getInt(base);
            length = reader.buffer.getInt(base);
        }
        // Each element goes through getCodepoint, which repositions the per-thread reader again.
        for (int i = 0; i < length; ++i) {
            result.append(Integer.toHexString(this.getCodepoint(i)));
            result.append(" ");
        }
        return result.toString();
    }
}
