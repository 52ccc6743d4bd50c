package unnamed;

/**
 * Update state before any check has found something.
 */
public final class IdleState extends UpdateState {
    public static final IdleState INSTANCE = new IdleState();

    private IdleState() {
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
