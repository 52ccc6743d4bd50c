/*
 * Value object for a failed outcome that carries a reason string; it equals another PairingFailure
 * when the reasons match.
 */
package unnamed;

public final class PairingFailure extends TypefaceCompatBase {
    public final String reason;

    /**
     * reason must be non-null, because equals and hashCode dereference it directly; toString
     * gives, for example, "Failed(reason=timeout)".
     */
    public PairingFailure(String reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PairingFailure) {
                PairingFailure that = (PairingFailure) other;
                if (this.reason.equals(that.reason)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return CommonUtils.concatThreeStrings("Failed(reason=", this.reason, ")");
    }
}
