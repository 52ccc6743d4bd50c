package unnamed;

/** A thread waiting on a future; waiters form a stack linked through prev. */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter prev;
}
