/*
 * Unchecked exception with the three usual constructors: none, a message, or a cause.
 */
package unnamed;

public final class AppException extends RuntimeException {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
