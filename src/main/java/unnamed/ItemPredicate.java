package unnamed;

/** Matches queued launches of one instance index. */
public final class ItemPredicate implements Transform {
    public final int index;
    public final byte kind;

    public ItemPredicate(int index, byte kind) {
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        return Boolean.valueOf(((QueuedLaunch) value).index == this.index);
    }
}
