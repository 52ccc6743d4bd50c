package unnamed;

/**
 * Pairs an Account with a label; both fields are final.
 */
public final class Binding {
    public final Account descriptor;
    public final String label;

    public Binding(Account descriptor, String label) {
        this.descriptor = descriptor;
        this.label = label;
    }
}
