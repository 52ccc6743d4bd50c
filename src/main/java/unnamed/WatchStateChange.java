package unnamed;

/** Midnight left untouched (paused true): its live pictures no longer count as watched. */
public final class WatchStateChange {
    public final boolean paused;

    public WatchStateChange(boolean paused) {
        this.paused = paused;
    }
}
