package unnamed;

/** Expiry of the active key: server seconds, local wall-clock millis, and seconds left. */
public final class KeyInfo {
    public final long expiryUnix;
    public final long localExpiryMillis;
    public final long remaining;

    public KeyInfo(long expiryUnix, long localExpiryMillis, long remaining) {
        this.expiryUnix = expiryUnix;
        this.localExpiryMillis = localExpiryMillis;
        this.remaining = remaining;
    }
}
