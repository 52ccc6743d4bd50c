package unnamed;

/** Holds the font callback a loaded typeface is handed to; a null target drops the typeface. */
public final class FontCallbackRef {
    public final Object target;

    public FontCallbackRef(Object target) {
        this.target = target;
    }
}
