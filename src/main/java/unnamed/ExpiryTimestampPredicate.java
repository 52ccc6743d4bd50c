/*
 * Transform that returns true when the held timestamp exceeds the given Long by more than 600000;
 * for example, 700000 against 0 gives true.
 */
package unnamed;

public final class ExpiryTimestampPredicate implements Transform {
    public final long timestamp;

    public ExpiryTimestampPredicate(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object apply(Object obj) {
        return Boolean.valueOf(this.timestamp - ((Long) obj).longValue() > 600000);
    }
}
