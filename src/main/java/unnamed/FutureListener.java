package unnamed;

import java.util.concurrent.Executor;

/** A listener of a future: the task to run on completion and its executor, linked through next. TOMBSTONE marks a completed list. */
public final class FutureListener {
    public static final FutureListener TOMBSTONE = new FutureListener(null, null);

    public final Runnable task;
    public final Executor executor;
    public FutureListener next;

    public FutureListener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
