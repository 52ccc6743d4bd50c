package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionUtilsKt extends CollectionUtilsBase {
    /**
     * Collections go through a single addAll call, and other iterables are added one by one. A
     * null iterable throws.
     */
    public static void addAllTo(Iterable iterable, AbstractCollection abstractCollection) {
        iterable.getClass();
        if (iterable instanceof Collection) {
            abstractCollection.addAll((Collection) iterable);
            return;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            abstractCollection.add(it.next());
        }
    }

    /**
     * Removes elements whose predicate result equals z, so passing false keeps the matches.
     * Returns whether anything was removed.
     */
    public static final boolean removeMatching(Collection collection, Transform transform, boolean z) {
        Iterator it = collection.iterator();
        boolean z2 = false;
        while (it.hasNext()) {
            if (((Boolean) transform.apply(it.next())).booleanValue() == z) {
                it.remove();
                z2 = true;
            }
        }
        return z2;
    }

    /**
     * Compacts in place: kept elements move forward in order, then the tail is removed from the
     * end, so no shifting is needed. [a,b,c,d] without b becomes [a,c,d,d] and is then cut to 3.
     */
    public static boolean removeIfTrue(ArrayList arrayList, Transform transform) {
        arrayList.getClass();
        int last = arrayList.size() - 1;
        int i = 0;
        if (last >= 0) {
            int i2 = 0;
            while (true) {
                Object obj = arrayList.get(i);
                if (!((Boolean) transform.apply(obj)).booleanValue()) {
                    if (i2 != i) {
                        arrayList.set(i2, obj);
                    }
                    i2++;
                }
                if (i == last) {
                    break;
                }
                i++;
            }
            i = i2;
        }
        // Returns false when nothing was removed, leaving the list untouched.
        if (i >= arrayList.size()) {
            return false;
        }
        int last2 = arrayList.size() - 1;
        if (i <= last2) {
            while (true) {
                arrayList.remove(last2);
                if (last2 == i) {
                    break;
                }
                last2--;
            }
        }
        return true;
    }
}
