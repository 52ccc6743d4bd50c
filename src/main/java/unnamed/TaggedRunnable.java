/*
 * Runnable that acts on kind. For kind 0 it hands the Typeface in second to the consumer that
 * first's target holds, and skips it when that target is null. For any other kind it passes second
 * to first's deliver. The casts fail if first or second do not match the kind.
 */
package unnamed;

import android.graphics.Typeface;

/** Runnable whose `kind` selects the action to run. */
public final class TaggedRunnable implements Runnable {
    public final byte kind; public final Object first; public final Object second;
    public TaggedRunnable(Object first, Object second, byte kind) { this.kind = kind; this.first = first; this.second = second; }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FontCallbackRef ref = (FontCallbackRef) first;
                Typeface typeface = (Typeface) second;
                TypefaceConsumer consumer = (TypefaceConsumer) ref.target;
                if (consumer != null) {
                    consumer.accept(typeface);
                }
                return;
            }
            default:
                ((CallbackDispatcher) first).deliver(second);
                return;
        }
    }
}
