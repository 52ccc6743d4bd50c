package unnamed;

/** A users-API answer: value is the UserRecord (null when none); enabled means signed out. */
public final class Choice {
    public final Object value;
    public final boolean enabled;

    public Choice(Object value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
