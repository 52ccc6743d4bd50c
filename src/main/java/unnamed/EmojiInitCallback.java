package unnamed;

/** Told once the emoji processor has finished loading. */
public abstract class EmojiInitCallback {
    public abstract void a();
}
