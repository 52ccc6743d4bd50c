package unnamed;

public final class j1 {
    public final EmojiEditText a;
    public final EmojiEditTextHelper b;

    public j1(EmojiEditText a) {
        this.a = a;
        EmojiEditTextHelper e = new EmojiEditTextHelper();
        e.a = new EmojiEditTextBinding(a);
        this.b = e;
    }
}
