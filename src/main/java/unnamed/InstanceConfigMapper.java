package unnamed;

/** Sets an account's game to the target (null clears it). */
public final class InstanceConfigMapper implements Transform {
    public final JoinTarget target;
    public final byte kind;

    public InstanceConfigMapper(JoinTarget target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        return Account.copy((Account) obj, null, null, null, 0L, false, target != null ? target.toKey() : null, 0, null, 895);
    }
}
