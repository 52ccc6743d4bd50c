package unnamed;

/**
 * Update state: a newer release is known but not downloaded.
 */
public final class Available extends UpdateState {
    public final Release release;

    public Available(Release release) {
        release.getClass();
        this.release = release;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Available) && this.release.equals(((Available) other).release);
    }

    @Override
    public final int hashCode() {
        return this.release.hashCode();
    }

    @Override
    public final String toString() {
        return "Available(rel=" + this.release + ")";
    }
}
