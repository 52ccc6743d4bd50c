/*
 * Plain data record tied to one owner ConstraintWidget. It holds six anchor widgets, a child list,
 * index and depth counters and four public status flags. Only fixed and centered are set at
 * construction, and fixed is true for any nonzero int.
 */
package unnamed;

import java.util.ArrayList;

public final class LayoutNode {
    public final ConstraintWidget owner;

    public ConstraintWidget anchorStart;
    public ConstraintWidget anchorEnd;
    public ConstraintWidget anchorLeft;
    public ConstraintWidget anchorRight;
    public ConstraintWidget anchorTop;
    public ConstraintWidget anchorBottom;

    public ArrayList children;

    public int index;
    public int depth;

    public boolean dirty;
    public boolean pinned;
    public boolean visible;
    public boolean resolved;

    public final boolean fixed;
    public final boolean centered;
    public float weight = 0f;

    public LayoutNode(ConstraintWidget a, int fixed, boolean centered) {
        this.owner = a;
        this.fixed = fixed != 0;
        this.centered = centered;
    }
}
