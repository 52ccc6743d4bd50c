/*
 * UpdateState carrying a failure message and an optional Release, with equality, hashing and text
 * form all built from both fields.
 */
package unnamed;

public final class FailedResult extends UpdateState {
    public final String message;
    public final Release rel;

    public FailedResult(String str, Release release) {
        this.message = str;
        this.rel = release;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailedResult)) {
            return false;
        }
        FailedResult failedResult = (FailedResult) obj;
        // message is dereferenced directly, so it must not be null; rel may be null and is
        // compared in a null-aware way.
        return this.message.equals(failedResult.message) && TypefaceCompatBase.objectsEqual(this.rel, failedResult.rel);
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the message hash plus the rel hash, and a null rel counts as 0.
        int hashCode = this.message.hashCode() * 31;
        Release release = this.rel;
        return hashCode + (release == null ? 0 : release.hashCode());
    }

    @Override
    public final String toString() {
        return "Failed(message=" + this.message + ", rel=" + this.rel + ")";
    }
}
