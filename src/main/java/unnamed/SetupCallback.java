package unnamed;

/** Closes the setup screen shown by MainActivity. */
public interface SetupCallback {
    void dismiss();
}
