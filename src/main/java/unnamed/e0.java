package unnamed;

/** Emoji support of one edit text: holds the helper bound to it. */
public final class e0 {
    public EmojiEditTextBinding a;
}
