package unnamed;

import java.io.Serializable;

/** The failed outcome of a caught call: holds the thrown exception in place of a result. */
public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        exception.getClass();
        this.exception = exception;
    }

    /** The exception a result failed with, or null for a successful result. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof Failure) && this.exception.equals(((Failure) other).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
