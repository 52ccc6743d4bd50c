package unnamed;

/** The licence-expiry banner's texts and whether it is urgent. */
public final class RenewNotice {
    public final String title;
    public final boolean urgent;
    public final String body;

    public RenewNotice(String title, boolean urgent, String body) {
        this.title = title;
        this.urgent = urgent;
        this.body = body;
    }
}
