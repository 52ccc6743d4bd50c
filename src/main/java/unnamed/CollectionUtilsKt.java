/*
 * Static helpers over Iterables and Collections: copying, filtering in place, joining to text,
 * fetching single elements, sorting, slicing and chunking. Many take any Iterable and take a
 * shortcut when it is a Collection or List. Results are new ArrayLists or LinkedHashSets; only
 * addAllTo, removeMatching and removeIfTrue change a collection they are given.
 */
package unnamed;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Kotlin-style collection operations. joinToString's trailing int "mask" marks defaulted
 * parameters: bit 1 means the separator is the default ", ".
 */
public abstract class CollectionUtilsKt extends CollectionUtilsBase {
    /**
     * getClass() throws NullPointerException for a null source; a Collection is added in one
     * addAll call.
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
     * Removes each element whose predicate result equals z, so z true removes matches and z false
     * removes the rest; returns whether anything was removed, and needs an iterator that supports
     * remove.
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
     * Moves the kept elements to the front in one pass, then removes the tail from the end. For
     * example, [a,b,c,d] with b and d matching: c moves to index 1, the kept count is 2, then
     * indexes 3 and 2 are removed, giving [a,c].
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
        // When the kept count equals the size, nothing matched, so the list is untouched and false
        // is returned; an empty list also returns false.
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

    public static String joinToString(Iterable items, CharSequence separator, Transform transform, int mask) {
        StringBuilder sb = new StringBuilder();
        // Bit 1 of mask replaces the given separator with ', '; prefix and postfix are empty.
        joinTo(items, sb, (mask & 1) != 0 ? ", " : separator, "", "", "...", transform);
        return sb.toString();
    }

    public static Appendable joinTo(Iterable items, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, Transform transform) {
        try {
            buffer.append(prefix);
            int count = 0;
            for (Object item : items) {
                // The separator goes before every item except the first: [1,2,3] with ', ' gives
                // '1, 2, 3'.
                if (++count > 1) buffer.append(separator);
                if (transform != null) {
                    buffer.append((CharSequence) transform.apply(item));
                } else if (item == null || item instanceof CharSequence) {
                    buffer.append((CharSequence) item);
                } else if (item instanceof Character) {
                    buffer.append(((Character) item).charValue());
                } else {
                    buffer.append(item.toString());
                }
            }
            buffer.append(postfix);
            return buffer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The size of a collection, or 10 for other iterables. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    private static void addAll(Collection destination, Iterable items) {
        if (items instanceof Collection) {
            destination.addAll((Collection) items);
            return;
        }
        for (Object item : items) destination.add(item);
    }

    public static Object first(Iterable items) {
        Iterator it = items.iterator();
        if (!it.hasNext()) throw new NoSuchElementException("Collection is empty.");
        return it.next();
    }

    public static Object firstOrNull(Iterable items) {
        Iterator it = items.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /**
     * A negative or too-large index returns null instead of throwing.
     */
    public static Object getOrNull(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Lists use get directly; other iterables are walked, and an index past the end throws
     * IndexOutOfBoundsException.
     */
    public static Object elementAt(Iterable items, int index) {
        if (items instanceof List) return ((List) items).get(index);
        int i = 0;
        for (Object item : items) {
            if (i++ == index) return item;
        }
        throw new IndexOutOfBoundsException("Collection doesn't contain element at index " + index + '.');
    }

    public static List toList(Iterable items) {
        ArrayList result = new ArrayList();
        addAll(result, items);
        return result;
    }

    public static Set toSet(Iterable items) {
        // LinkedHashSet keeps first-seen order and drops duplicates.
        LinkedHashSet result = new LinkedHashSet();
        addAll(result, items);
        return result;
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        List result = toList(items);
        // The input is copied first, so it stays unsorted; Collections.sort is stable, so equal
        // elements keep their input order.
        Collections.sort(result, comparator);
        return result;
    }

    public static List sorted(Iterable items) {
        List result = toList(items);
        Collections.sort(result);
        return result;
    }

    public static List take(Iterable items, int n) {
        if (n < 0) throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        ArrayList result = new ArrayList();
        for (Object item : items) {
            // n of 0 gives an empty list, and an n larger than the input gives every item.
            if (result.size() == n) break;
            result.add(item);
        }
        return result;
    }

    public static List drop(Iterable items, int n) {
        if (n < 0) throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        ArrayList result = new ArrayList();
        int i = 0;
        for (Object item : items) {
            // Skips the first n items: drop([a,b,c], 1) gives [b,c].
            if (i++ >= n) result.add(item);
        }
        return result;
    }

    /** Consecutive lists of at most size items each; the last may be shorter. */
    public static ArrayList chunked(Iterable items, int size) {
        if (size <= 0) throw new IllegalArgumentException("size " + size + " must be greater than zero.");
        ArrayList result = new ArrayList();
        ArrayList chunk = null;
        for (Object item : items) {
            // For example, chunked of [1,2,3,4,5] with size 2 gives [[1,2],[3,4],[5]]; an empty
            // input gives an empty list.
            if (chunk == null || chunk.size() == size) {
                chunk = new ArrayList(size);
                result.add(chunk);
            }
            chunk.add(item);
        }
        return result;
    }

    public static List plus(Collection items, Iterable elements) {
        ArrayList result = new ArrayList(items);
        addAll(result, elements);
        return result;
    }

    public static ArrayList plusElement(Collection items, Object element) {
        // The capacity has room for one more element, so the final add does not grow the list.
        ArrayList result = new ArrayList(items.size() + 1);
        result.addAll(items);
        result.add(element);
        return result;
    }
}
