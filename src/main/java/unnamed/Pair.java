/*
 * Immutable, serializable holder of two values, whose equality and hash are null-aware over both
 * slots.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return TypefaceCompatBase.objectsEqual(this.first, pair.first) && TypefaceCompatBase.objectsEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        // The hash is 31 times hash(first) plus hash(second), with null counting as 0, so two
        // all-null pairs hash to 0 and compare equal.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // The text form is "(a, b)", with a null value shown as the word null.
        return "(" + this.first + ", " + this.second + ")";
    }
}
