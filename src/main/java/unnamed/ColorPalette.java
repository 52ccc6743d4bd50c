package unnamed;

/** The colours of one mode (dark or light) that Theme.applyTheme copies into Theme's colour fields. */
public final class ColorPalette {
    public final int background;
    public final int surface;
    public final int outline;
    public final int onSurface;
    public final int accent;
    public final int highlight;
    public final int muted;
    public final int secondary;
    public final int error;
    public final int alert;
    public final int success;
    public final int warning;
    public final int info;
    public final int divider;

    public ColorPalette(int background, int surface, int outline, int onSurface, int accent, int highlight, int muted, int secondary, int error, int alert, int success, int warning, int info, int divider) {
        this.background = background;
        this.surface = surface;
        this.outline = outline;
        this.onSurface = onSurface;
        this.accent = accent;
        this.highlight = highlight;
        this.muted = muted;
        this.secondary = secondary;
        this.error = error;
        this.alert = alert;
        this.success = success;
        this.warning = warning;
        this.info = info;
        this.divider = divider;
    }
}
