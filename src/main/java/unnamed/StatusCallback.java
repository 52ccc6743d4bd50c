package unnamed;

/** Receives what is typed into a ClearableEditText: text, key codes, Enter. */
public interface StatusCallback {
    void onMessage(String text);

    void onCode(int code);

    void onDismiss();

    /** Backspace on an empty field, count times: each is key code 1. */
    default void onBackspace(int count) {
        for (int i = 0; i < count; i++) {
            onCode(1);
        }
    }
}
