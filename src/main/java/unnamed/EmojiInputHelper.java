package unnamed;

/** Emoji input support of one edit text: the text and the watcher attached to it. */
public final class EmojiInputHelper {
    public EditTextHolder holder;
    public Object watcher;
}
