package unnamed;

import java.nio.ByteBuffer;

/** A table inside a flatbuffer: its buffer, its position and where its vtable lies. */
public abstract class FlatTable {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** The offset of the field at vtableOffset from the table start, or 0 when the table lacks it. */
    public final int fieldOffset(int vtableOffset) {
        return vtableOffset < this.vtableSize ? this.buffer.getShort(this.vtableStart + vtableOffset) : 0;
    }
}
