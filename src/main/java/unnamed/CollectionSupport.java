package unnamed;

/** Base of the set and list helpers: hash capacity sizing and index range checks. */
public abstract class CollectionSupport {
    public static int mapCapacity(int expectedSize) {
        return MidnightUi.hashCapacityFor(expectedSize);
    }

    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        MidnightUi.checkFromToIndex(fromIndex, toIndex, size);
    }
}
