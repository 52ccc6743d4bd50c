package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtil extends CollectionSupport {

    /**
     * Items of set that are not in elements, in set's iteration order; with nothing to remove, the
     * result comes from CollectionUtilsKt.toSet.
     */
    public static Set subtract(Set set, Set elements) {
        if (elements.isEmpty()) {
            return CollectionUtilsKt.toSet(set);
        }
        if (elements instanceof Set) {
            LinkedHashSet destination = new LinkedHashSet<>();
            for (Object item : set) {
                if (!elements.contains(item)) {
                    destination.add(item);
                }
            }
            return destination;
        }
        LinkedHashSet mutableSet = new LinkedHashSet<>(set);
        mutableSet.removeAll(elements);
        return mutableSet;
    }

    /**
     * Items of set come first, then new items from elements. Capacity uses both sizes when known,
     * e.g. 3 + 4 gives mapCapacity(7), otherwise double set's size.
     */
    public static LinkedHashSet union(Set set, Iterable elements) {
        Integer elementCount = elements instanceof Collection ? Integer.valueOf(((Collection) elements).size()) : null;
        LinkedHashSet receiver = new LinkedHashSet<>(CollectionSupport.mapCapacity(elementCount != null ? set.size() + elementCount.intValue() : set.size() << 1));
        receiver.addAll(set);
        CollectionUtilsKt.addAllTo(elements, receiver);
        return receiver;
    }

    /**
     * Zero elements give the shared NoItemsSet and one gives an immutable singleton. More give an
     * insertion-ordered set where duplicates collapse.
     */
    public static Set setOf(Object... elements) {
        if (elements.length == 0) {
            return NoItemsSet.INSTANCE;
        }
        if (elements.length == 1) {
            return Collections.singleton(elements[0]);
        }
        LinkedHashSet destination = new LinkedHashSet<>(CollectionSupport.mapCapacity(elements.length));
        for (Object element : elements) {
            destination.add(element);
        }
        return destination;
    }
}
