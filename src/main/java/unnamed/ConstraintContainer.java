package unnamed;

/** The root widget holding the chains found in a layout pass (ConstraintLayout ConstraintWidgetContainer). */
public final class ConstraintContainer extends ConstraintWidget {
    public int horizontalChainCount;
    public int verticalChainCount;
    public LayoutNode[] horizontalChains = new LayoutNode[4];
    public LayoutNode[] verticalChains = new LayoutNode[4];
}
