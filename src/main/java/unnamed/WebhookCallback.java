package unnamed;

/**
 * Receives the webhook test's result on the main thread: first is whether it worked, second the
 * message to show.
 */
public interface WebhookCallback {
    void onResult(Pair result);
}
