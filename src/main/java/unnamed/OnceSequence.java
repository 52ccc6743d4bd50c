/*
 * Wraps a LineSequence so it can be iterated once. iterator() atomically takes the wrapped
 * sequence and clears the reference. Of several calls, even from different threads, only the first
 * gets an iterator; later ones go to Failures.throwIllegalState.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements LineSequence {
    public final AtomicReference source;

    public OnceSequence(LineSequence sequence) {
        this.source = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        LineSequence sequence = (LineSequence)this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        Failures.throwIllegalState("This sequence can be consumed only once.");
        return null;
    }
}
