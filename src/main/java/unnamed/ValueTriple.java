package unnamed;

import java.io.Serializable;
import java.util.Objects;

/** Three values carried together, compared by value; toString prints "(first, second, third)". */
public final class ValueTriple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ValueTriple)) return false;
        ValueTriple that = (ValueTriple) other;
        return Objects.equals(this.first, that.first) && Objects.equals(this.second, that.second) && Objects.equals(this.third, that.third);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.first, this.second, this.third);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
