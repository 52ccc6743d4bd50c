package unnamed;

/** One section of a written profile: its type, bytes, and whether the bytes get compressed (profileinstaller WritableFileSection). */
public final class EncodedPayload {
    public final int type;
    public final byte[] data;
    public final boolean compressed;

    public EncodedPayload(int type, byte[] data, boolean compressed) {
        this.type = type;
        this.data = data;
        this.compressed = compressed;
    }
}
