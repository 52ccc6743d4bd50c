package unnamed;

public enum NoticeLevel {
    /**
     * Each level pairs a label and a color with a webhook name and the title of its detail field.
     */
    STARTED("started", 0x2ecc71, "webhook_started", "Details"),
    REJOINED("rejoined", 0x3498db, "webhook_rejoined", "Reason"),
    ATTENTION("needs attention", 0xe74c3c, "webhook_attention", "Reason");

    public final String label;
    public final int color;
    public final String webhookName;
    public final String fieldName;

    NoticeLevel(String label, int color, String webhookName, String fieldName) {
        this.label = label;
        this.color = color;
        this.webhookName = webhookName;
        this.fieldName = fieldName;
    }
}
