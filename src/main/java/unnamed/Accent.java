package unnamed;

/** An accent colour: id stored under "ui_accent", its label, the colour, and its shade for dark and for light mode. */
public final class Accent {
    public final String id;
    public final String label;
    public final int color;
    public final int darkColor;
    public final int lightColor;

    public Accent(String id, String label, int color, int darkColor, int lightColor) {
        this.id = id;
        this.label = label;
        this.color = color;
        this.darkColor = darkColor;
        this.lightColor = lightColor;
    }
}
