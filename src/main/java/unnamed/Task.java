package unnamed;

/** A deferred piece of work that yields a value. */
public interface Task {
    Object execute();
}
