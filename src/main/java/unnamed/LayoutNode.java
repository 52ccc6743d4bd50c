package unnamed;

import java.util.ArrayList;

/**
 * Per-node layout record, with anchors on each side.
 */
public final class LayoutNode {
    public final b6 owner;

    public b6 anchorStart;
    public b6 anchorEnd;
    public b6 anchorLeft;
    public b6 anchorRight;
    public b6 anchorTop;
    public b6 anchorBottom;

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

    public LayoutNode(b6 a, int fixed, boolean centered) {
        this.owner = a;
        // Any nonzero fixed argument counts as true.
        this.fixed = fixed != 0;
        this.centered = centered;
    }
}
