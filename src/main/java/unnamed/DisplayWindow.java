package unnamed;

/** The size and density an instance's virtual display was made with. */
public final class DisplayWindow {
    public final int width;
    public final int height;
    public final int densityDpi;

    public DisplayWindow(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }
}
