package unnamed;

import java.util.Iterator;

/** A progression of ints from first to last (inclusive) by step; toString prints "first..last". */
public final class IntSpan implements Iterable {
    public static final IntSpan EMPTY = new IntSpan(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.first = first;
        this.last = step > 0 ? (first >= last ? last : last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step))
                : (first <= last ? last : last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step));
        this.step = step;
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntSpanIterator(this.first, this.last, this.step);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntSpan)) return false;
        IntSpan that = (IntSpan) other;
        return (isEmpty() && that.isEmpty()) || (this.first == that.first && this.last == that.last && this.step == that.step);
    }

    @Override
    public final int hashCode() {
        return isEmpty() ? -1 : (((this.first * 31) + this.last) * 31) + this.step;
    }

    @Override
    public final String toString() {
        return this.step > 0 ? this.first + ".." + this.last + (this.step != 1 ? " step " + this.step : "")
                : this.first + " downTo " + this.last + " step " + (-this.step);
    }
}
