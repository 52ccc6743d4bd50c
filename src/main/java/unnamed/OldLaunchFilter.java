package unnamed;

/** Matches launch times (elapsedRealtime) more than 10 minutes before now. */
public final class OldLaunchFilter implements Transform {
    public final long now;

    public OldLaunchFilter(long now) {
        this.now = now;
    }

    @Override
    public final Object apply(Object value) {
        return Boolean.valueOf(this.now - ((Number) value).longValue() > 600000L);
    }
}
