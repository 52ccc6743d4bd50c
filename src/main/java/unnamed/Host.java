package unnamed;

/**
 * The measure run of one widget along one axis in the direct layout pass: its start, end and
 * size nodes. dimensionBehavior 3 means the size matches its constraints.
 */
public class Host {
    public final ConstraintWidget widget;
    public final Anchor start = new Anchor(this);
    public final Anchor end = new Anchor(this);
    public final Anchor anchor = this.start;
    public final PendingDispatch dimension;
    public int runType = 1;
    public int dimensionBehavior;
    public int matchConstraintsType;
    public Object runGroup;
    public boolean resolved;

    public Host(ConstraintWidget widget) {
        this.widget = widget;
        this.dimension = new PendingDispatch(this);
    }

    /** Works on a node that became ready; a plain run has nothing to compute. */
    public void update(Dependency dependency) {
    }

    /** Forgets the run's results. */
    public void clear() {
        this.runGroup = null;
        this.start.clear();
        this.end.clear();
        this.dimension.clear();
        this.resolved = false;
    }

    /** Whether the run can size itself by wrapping its content. */
    public boolean supportsWrapComputation() {
        return false;
    }

    /** Writes the run's results back to the widget. */
    public void applyToWidget() {
    }

    public void applyDependency(Dependency dependency) {
    }

    public void addToSolver() {
    }

    /** Keeps a size within the widget's match-constraint minimum and maximum for the axis (0 horizontal). */
    public final int limitDimension(int size, int orientation) {
        if (!(this.widget instanceof MeasuredWidget)) return size;
        MeasuredWidget w = (MeasuredWidget) this.widget;
        int min = orientation == 0 ? w.m : w.minHeight;
        int max = orientation == 0 ? w.n : w.maxHeight;
        int value = Math.max(min, size);
        if (max > 0) value = Math.min(max, value);
        return value;
    }

    /** Centres the run between the targets of the two widget anchors, by the widget's bias for the axis. */
    public final void updateCenter(ConstraintAnchor startAnchor, ConstraintAnchor endAnchor, int orientation) {
        if (!this.start.ready || !this.end.ready || this.start.targets.isEmpty() || this.end.targets.isEmpty()) return;
        if (this.start.resolved && this.end.resolved && this.dimension.resolved) return;
        int startPos = ((Anchor) this.start.targets.get(0)).value + startAnchor.getMargin();
        int endPos = ((Anchor) this.end.targets.get(0)).value - endAnchor.getMargin();
        if (!this.dimension.resolved && this.dimensionBehavior == 3) {
            this.dimension.resolve(limitDimension(endPos - startPos, orientation));
        }
        if (!this.dimension.resolved) return;
        float bias = orientation == 0 ? this.widget.horizontalBias : this.widget.verticalBias;
        this.start.resolve((int) (startPos + 0.5f + (endPos - startPos - this.dimension.value) * bias));
        this.end.resolve(this.start.value + this.dimension.value);
    }
}
