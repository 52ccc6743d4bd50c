package unnamed;

import java.util.Arrays;

/** Byte array helpers: joining two arrays and copying a range. */
public final class BooleanArrays {
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The bytes from fromIndex (inclusive) to toIndex (exclusive). */
    public static byte[] copyRange(int fromIndex, int toIndex, byte[] array) {
        if (toIndex > array.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + array.length + ").");
        }
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }
}
