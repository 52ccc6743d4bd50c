package unnamed;

public final class j1 {
    public final EmojiEditText a;
    public final e0 b;

    public j1(EmojiEditText a) {
        this.a = a;
        e0 e = new e0();
        e.a = new EmojiEditTextBinding(a);
        this.b = e;
    }
}
