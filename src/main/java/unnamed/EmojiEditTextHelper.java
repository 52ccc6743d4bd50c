package unnamed;

/** Emoji support of one edit text: holds the helper bound to it. */
public final class EmojiEditTextHelper {
    public EmojiEditTextBinding a;
}
