package unnamed;

/** Binds emoji input handling to one edit text. */
public final class p8 {
    public final EmojiEditText a;

    public p8(EmojiEditText editText) {
        this.a = editText;
    }
}
