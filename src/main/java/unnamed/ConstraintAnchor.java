package unnamed;

import android.view.View;

/** One side of a layout widget (ConstraintLayout ConstraintAnchor): its widget, the anchor it is connected to, margins and solver variable. */
public final class ConstraintAnchor {
    public final ConstraintWidget owner;
    public final int type;
    public ConstraintAnchor parent;
    public int margin;
    public int goneMargin = Integer.MIN_VALUE;
    public SolverVariable pool;

    public ConstraintAnchor(ConstraintWidget owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /** 0 for a gone widget; the gone margin when the target's widget is gone and one is set. */
    public int getMargin() {
        if (owner.visibility == View.GONE) {
            return 0;
        }
        if (goneMargin != Integer.MIN_VALUE && parent != null && parent.owner.visibility == View.GONE) {
            return goneMargin;
        }
        return margin;
    }
}
