package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Kotlin-style list builders. */
public final class ListUtils {
    /** A list backed by the array: fixed size, writes go through to the array. */
    public static <T> List<T> asFixedList(T[] items) {
        return Arrays.asList(items);
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> listOf(T[] items) {
        return items.length > 0 ? Arrays.asList(items) : (List<T>) EmptyList.INSTANCE;
    }

    public static ArrayList arrayListOf(Object[] items) {
        return new ArrayList(Arrays.asList(items));
    }

    /** The non-null items, in order. */
    public static ArrayList listNotNull(Object[] items) {
        ArrayList result = new ArrayList();
        for (Object item : items) {
            if (item != null) result.add(item);
        }
        return result;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static void throwCountOverflow() {
        throw new ArithmeticException("Count overflow has happened.");
    }
}
