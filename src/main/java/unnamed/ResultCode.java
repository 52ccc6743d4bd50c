package unnamed;

/** Outcome of AppState2.checkStatus: key valid, no key, or the app is closing. */
public enum ResultCode {
    OK,
    NONE,
    CLOSING
}
