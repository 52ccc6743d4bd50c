package unnamed;

/** Binds emoji input handling to one edit text. */
public final class EmojiEditTextBinding {
    public final EmojiEditText a;

    public EmojiEditTextBinding(EmojiEditText editText) {
        this.a = editText;
    }
}
