package unnamed;

/** Binds emoji input handling to one edit text. */
public final class p8 {
    public final t1 a;

    public p8(t1 editText) {
        this.a = editText;
    }
}
