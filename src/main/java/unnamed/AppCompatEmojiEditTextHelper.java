/*
 * Pairs an EmojiEditText with a new EmojiEditTextHelper whose binding is built from that same
 * view.
 */
package unnamed;

public final class AppCompatEmojiEditTextHelper {
    public final EmojiEditText a;
    public final EmojiEditTextHelper b;

    public AppCompatEmojiEditTextHelper(EmojiEditText a) {
        this.a = a;
        EmojiEditTextHelper e = new EmojiEditTextHelper();
        e.a = new EmojiEditTextBinding(a);
        this.b = e;
    }
}
