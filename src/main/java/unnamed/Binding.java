package unnamed;

/**
 * Pairs an Account with its plain cookie; both fields are final.
 */
public final class Binding {
    public final Account account;
    public final String cookie;

    public Binding(Account account, String cookie) {
        this.account = account;
        this.cookie = cookie;
    }
}
