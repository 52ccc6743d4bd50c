package unnamed;

/** Layout manager attributes read from a style (RecyclerView LayoutManager.Properties). */
public final class StyleParams {
    public int orientation;
    public int spanCount;
    public boolean reverseLayout;
    public boolean stackFromEnd;
}
