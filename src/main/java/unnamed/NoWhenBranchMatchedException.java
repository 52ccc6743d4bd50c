package unnamed;

/** Thrown when a value matches no branch of an exhaustive choice. */
public final class NoWhenBranchMatchedException extends RuntimeException {
    public NoWhenBranchMatchedException() {
    }
}
