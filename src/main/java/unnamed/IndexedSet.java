package unnamed;

import java.util.ArrayList;

/** An array set: distinct items in insertion order, reached by index; its views are MapCollections views. */
public class IndexedSet {
    public final ArrayList items = new ArrayList();
    public final MapCollections views = new MapCollections((byte) 1, this);

    public final boolean add(Object item) {
        if (this.items.contains(item)) return false;
        return this.items.add(item);
    }
}
