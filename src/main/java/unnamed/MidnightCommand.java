package unnamed;

/** The failed font request of a text view, run on the main thread: the view keeps the typeface it has (appcompat's text helper ignores failures). */
public final class MidnightCommand implements Runnable {
    public final FontCallback callback;

    public MidnightCommand(FontCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
