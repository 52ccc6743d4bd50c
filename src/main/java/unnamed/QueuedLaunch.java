package unnamed;

/** One entry of the launch queue: the instance index and why it is to be launched. */
public final class QueuedLaunch {
    public final int index;
    public final String reason;

    public QueuedLaunch(int index, String reason) {
        this.index = index;
        this.reason = reason;
    }
}
