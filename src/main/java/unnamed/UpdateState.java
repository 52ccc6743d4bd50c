package unnamed;

/**
 * Base of the app update states that UpdateManager publishes to its listeners.
 */
public abstract class UpdateState {
}
