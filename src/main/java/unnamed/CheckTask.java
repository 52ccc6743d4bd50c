package unnamed;

/** A deferred step of a sheet behaviour, made for its owner; kind 13 belongs to the side sheet. */
public final class CheckTask implements Runnable {
    public final Object owner;
    public final byte kind;

    public CheckTask(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
