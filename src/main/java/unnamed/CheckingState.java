package unnamed;

/**
 * Update state while a check of the version file runs.
 */
public final class CheckingState extends UpdateState {
    public static final CheckingState INSTANCE = new CheckingState();

    private CheckingState() {
    }

    @Override
    public final String toString() {
        return "Checking";
    }
}
