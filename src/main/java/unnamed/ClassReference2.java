/*
 * Wraps a Java Class as a ReflectedClass whose equality and hash code go through
 * TypefaceCompatBase.wrapPrimitiveClass, so two wrappers are compared by those results. Loading
 * the class also runs a static block that pairs 23 function interfaces with their positions, 0 to
 * 22, and builds a map from them that nothing holds on to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassReference2 implements ReflectedClass {
    public final Class jClass;

    public ClassReference2(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        // The other object must also be a ClassReference2; hashCode uses the same wrapped value,
        // so equal objects get equal hashes.
        return other instanceof ClassReference2 && TypefaceCompatBase.wrapPrimitiveClass(this).equals(TypefaceCompatBase.wrapPrimitiveClass((ClassReference2) other));
    }

    @Override
    public int hashCode() {
        return TypefaceCompatBase.wrapPrimitiveClass(this).hashCode();
    }

    @Override
    public String toString() {
        // Prints the class followed by a fixed notice.
        return this.jClass + " (Kotlin reflection is not available)";
    }

    // Maps each function interface to its arity; the resulting map is not kept.
    static {
        Iterable functionClasses = ListUtils.listOf(new Class[]{Task.class, Callback.class, Finder.class, Function3.class, Function4.class, ResultCallback.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        // Capacity comes from sizeOrDefault of the class list.
        ArrayList indexed = new ArrayList(CollectionUtilsKt.sizeOrDefault(functionClasses));
        int i = 0;
        int index = 0;

        for (Object item : functionClasses) {
            int next = index + 1;
            // A negative index can only come from int overflow; throwIndexOverflow is called
            // first, and throw null ends the path either way.
            if (index < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }

            Class type = (Class) item;
            // Arity equals the position in the list: Task 0, Callback 1, and so on up to Function22
            // 22.
            Integer arity = index;
            indexed.add(new Pair(type, arity));
            index = next;
        }

        // An empty list yields no map, a single pair uses singletonMap, and more pairs go into a
        // LinkedHashMap that keeps list order.
        int size = indexed.size();
        if (size != 0) {
            if (size != 1) {
                // hashCapacityFor sizes the map from the pair count.
                Map map = new LinkedHashMap(MidnightUi.hashCapacityFor(indexed.size()));
                int count = indexed.size();
                while (i < count) {
                    Object item = indexed.get(i);
                    i++;
                    Pair pair = (Pair) item;
                    map.put(pair.first, pair.second);
                }
            } else {
                Pair pair = (Pair) indexed.get(0);
                Collections.singletonMap(pair.first, pair.second);
            }
        }
    }
}
