package unnamed;

/**
 * An update check failure whose message is shown to the user as it is.
 */
public final class UpdateException extends Exception {
    public UpdateException(String message) {
        super(message);
    }
}
