package unnamed;

/** How much a background picture is dimmed: key stored under "ui_dim_<picture>", label, and the dim colour's opacity. */
public enum StrengthLevel {
    LOW("low", "Low", 0.25f),
    MEDIUM("medium", "Medium", 0.4f),
    HIGH("high", "High", 0.6f);

    public final String key;
    public final String label;
    public final float factor;

    StrengthLevel(String key, String label, float factor) {
        this.key = key;
        this.label = label;
        this.factor = factor;
    }
}
