package unnamed;

/**
 * Immutable UpdateState holding one timestamp. Equality and hashCode depend only on at, so two
 * separately made instances with the same value are equal.
 */
public final class LatestTime extends UpdateState {
    public final long at;

    public LatestTime(long at) {
        this.at = at;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LatestTime)) {
            return false;
        }
        return this.at == ((LatestTime) other).at;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits of at together.
        return Long.hashCode(this.at);
    }

    @Override
    public final String toString() {
        return "Latest(at=" + this.at + ")";
    }
}
