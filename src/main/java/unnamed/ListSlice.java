package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ListSlice extends AbstractNameList implements RandomAccess {

    public final AbstractNameList backing;
    public final int offset;
    public final int size;

    /**
     * The slice is a view: reads go to backing with offset added. Bounds are checked against
     * backing's size when the slice is created.
     */
    public ListSlice(AbstractNameList backing, int fromIndex, int toIndex) {
        this.backing = backing;
        this.offset = fromIndex;

        CollectionSupport.checkFromToIndex(fromIndex, toIndex, backing.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        int size = this.size;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(CommonUtils.concatIntsAndStrings(index, size, "index: ", ", size: "));
        }
        return this.backing.get(index + this.offset);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        CollectionSupport.checkFromToIndex(fromIndex, toIndex, this.size);
        // Re-bases onto the original backing instead of nesting, e.g. a slice at offset 2 with
        // subList(1, 3) covers backing indices 3 to 5.
        return new ListSlice(this.backing, fromIndex + this.offset, toIndex + this.offset);
    }
}
