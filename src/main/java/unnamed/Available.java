package unnamed;

/**
 * Update state: a newer release is known but not downloaded.
 */
public final class Available extends UpdateState {
    public final Release relation;

    public Available(Release release) {
        release.getClass();
        this.relation = release;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Available) && this.relation.equals(((Available) other).relation);
    }

    @Override
    public final int hashCode() {
        return this.relation.hashCode();
    }

    @Override
    public final String toString() {
        return "Available(rel=" + this.relation + ")";
    }
}
