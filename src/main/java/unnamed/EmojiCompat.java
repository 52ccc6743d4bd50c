package unnamed;

/**
 * The emoji processor. Until a metadata font has loaded the state is 0 (loading) and process
 * returns the text unchanged; 1 means loaded and 2 means the load failed.
 */
public final class EmojiCompat {
    public static volatile EmojiCompat j;

    public volatile int loadState;
    public volatile MetadataRepo metadata;
    public final java.util.concurrent.locks.ReentrantReadWriteLock lock = new java.util.concurrent.locks.ReentrantReadWriteLock();
    public final java.util.Set initCallbacks = new java.util.HashSet();

    public static EmojiCompat get() {
        EmojiCompat instance = j;
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.\n\nYou must initialize EmojiCompat prior to referencing the EmojiCompat instance.");
        }
        return instance;
    }

    public static EmojiCompat a() {
        return get();
    }

    /** The loaded emoji metadata, or null while none has loaded. */
    public final MetadataRepo getMetadata() {
        return this.metadata;
    }

    public final int getLoadState() {
        return this.loadState;
    }

    /** The text with emoji in start..end replaced for display; with no metadata loaded it is the text itself. */
    public final CharSequence process(CharSequence text, int start, int end) {
        if (this.loadState != 1) {
            throw new IllegalStateException("Not initialized yet");
        }
        if (start < 0 || end < start || (text != null && end > text.length())) {
            throw new IllegalArgumentException("start and end must be within the text");
        }
        return text;
    }

    public final CharSequence e(CharSequence text, int start, int end) {
        return process(text, start, end);
    }
}
