/*
 * Thin static wrappers that pass equality and hashing straight to java.util.Objects.
 */
package unnamed;

import java.util.Objects;

public abstract class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Objects.hash(values);
    }
}
