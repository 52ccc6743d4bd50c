/*
 * Callable that keeps feeding data into a SHA-256 digest until System.nanoTime reaches
 * deadlineNanos. It adds 0x40000 to the count for each update, whatever data's length, and returns
 * the count as a Long; a deadline already passed gives 0.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

public final class DeadlineHasher implements Callable {
    public final long deadlineNanos;
    public final byte[] data;

    public DeadlineHasher(long deadlineNanos, byte[] data) {
        this.deadlineNanos = deadlineNanos;
        this.data = data;
    }

    @Override
    public final Object call() throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        long hashCount = 0L;
        while (System.nanoTime() < this.deadlineNanos) {
            digest.update(this.data);
            hashCount += 0x40000L;
        }
        // The final hash is computed and then discarded.
        digest.digest();
        return hashCount;
    }
}
