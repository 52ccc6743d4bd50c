package unnamed;

import java.util.Comparator;

public final class ChainedComparator implements Comparator {
    public final Callback[] keyExtractors;

    public ChainedComparator(Callback[] callbackArr) {
        this.keyExtractors = callbackArr;
    }

    /**
     * Extractors are tried in order, and the first non-zero comparison decides. If every key ties,
     * or there are no extractors, the result is 0.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        Callback[] callbackArr = this.keyExtractors;
        int i = callbackArr.length - 1;
        if (i >= 0) {
            int i2 = 0;
            while (true) {
                Callback obj = callbackArr[i2];
                // Extracted keys must be Comparable, or the cast throws ClassCastException.
                int compareNullable = Theme.compareNullable((Comparable) obj.invoke(o1), (Comparable) obj.invoke(o2));
                if (compareNullable != 0) {
                    return compareNullable;
                }
                if (i2 != i) {
                    i2++;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }
}
