package unnamed;

/** The active key as read from a verified server reply (times in server seconds). */
public final class KeyRecord {
    public final String key;
    public final long issuedAt;
    public final long expiresAt;
    public final long keyExpiresAt;
    public final String deviceId;

    public KeyRecord(String key, long issuedAt, long expiresAt, long keyExpiresAt, String deviceId) {
        this.key = key;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.keyExpiresAt = keyExpiresAt;
        this.deviceId = deviceId;
    }
}
