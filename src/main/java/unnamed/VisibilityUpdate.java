package unnamed;

/** A live preview of an instance scrolled out of view (hidden) or back into view. */
public final class VisibilityUpdate {
    public final int index;
    public final boolean hidden;

    public VisibilityUpdate(int index, boolean hidden) {
        this.index = index;
        this.hidden = hidden;
    }
}
