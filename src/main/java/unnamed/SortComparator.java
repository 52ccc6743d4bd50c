package unnamed;

import java.util.Comparator;

/** Kind 1: orders byte arrays by length, then byte by byte (certificate lists of a font provider). */
public final class SortComparator implements Comparator {
    public final byte kind;

    public SortComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        byte[] left = (byte[]) a;
        byte[] right = (byte[]) b;
        if (left.length != right.length) {
            return left.length - right.length;
        }
        for (int i = 0; i < left.length; i++) {
            if (left[i] != right[i]) {
                return left[i] - right[i];
            }
        }
        return 0;
    }
}
