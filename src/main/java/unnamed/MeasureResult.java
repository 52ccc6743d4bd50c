package unnamed;

/** One measure request for a widget (modes and requested sizes) and its answer (measured sizes and baseline). */
public final class MeasureResult {
    public int horizontalMode;
    public int verticalMode;
    public int requestedWidth;
    public int requestedHeight;
    public int measuredWidth;
    public int measuredHeight;
    public int baseline;
    public boolean hasBaseline;
    public boolean reuseDimensions;
    public boolean sizeChanged;
}
