package unnamed;

/** A small follow-up step run after a dialog saves; kind 9 has nothing left to do. */
public final class CallbackTask implements Task {
    public final byte kind;

    public CallbackTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        return AdbClient.KIND_SIX;
    }
}
