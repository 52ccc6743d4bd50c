package unnamed;

/** The shadow drawn along one arc of a shape's outline. */
public final class ArcSegment {
    public final Arc arc;

    public ArcSegment(Arc arc) {
        this.arc = arc;
    }
}
