/*
 * Base for iterators that produce elements lazily. A subclass's computeNext must store an element
 * in next and set state 1, or set state 2 when it is exhausted. hasNext and next call computeNext
 * only when no element is buffered, and each next hands out the buffered element and returns the
 * state to 0.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class StatefulIterator implements Iterator {
    // 0 = not ready, 1 = ready, 2 = done, 3 = failed / computing
    public byte state;
    public Object next;

    public abstract void computeNext();

    public final boolean hasNext() {
        boolean result;
        switch(this.state) {
            case 0:
                // State 3 is set before computing, so if computeNext throws or sets nothing, the
                // iterator is left failed and later hasNext calls throw.
                this.state = 3;
                this.computeNext();
                result = this.state == 1;
                break;
            case 1:
                result = true;
                break;
            case 2:
                result = false;
                break;
            default:
                Failures.throwIllegalArgument("hasNext called when the iterator is in the FAILED state.");
                result = false;
        }

        return result;
    }

    public final Object next() {
        if (this.state == 1) {
            this.state = 0;
            return this.next;
        } else {
            if (this.state != 2) {
                this.state = 3;
                this.computeNext();
                if (this.state == 1) {
                    this.state = 0;
                    return this.next;
                }
            }

            // Reached when the iterator is done or computeNext produced no element.
            throw new NoSuchElementException();
        }
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
