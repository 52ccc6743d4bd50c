package unnamed;

/** A users-API answer: value is the UserRecord (null when none); signedOut means the cookie is signed out. */
public final class Choice {
    public final Object value;
    public final boolean signedOut;

    public Choice(Object value, boolean signedOut) {
        this.value = value;
        this.signedOut = signedOut;
    }
}
