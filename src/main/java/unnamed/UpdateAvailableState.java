package unnamed;

public final class UpdateAvailableState extends UpdateState {
    public final Release release;

    public UpdateAvailableState(Release release) {
        this.release = release;
    }

    /**
     * Equality and hashCode both depend only on release, so equal states always hash alike.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof UpdateAvailableState) && ObjectUtils.equal(this.release, ((UpdateAvailableState) other).release);
    }

    @Override
    public final int hashCode() {
        return this.release.hashCode();
    }

    @Override
    public final String toString() {
        return "Installing(rel=" + this.release + ")";
    }
}
