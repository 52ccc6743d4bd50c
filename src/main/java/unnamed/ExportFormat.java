package unnamed;

/**
 * Account export formats, each with a short key, a display title and a description of its output.
 */
public enum ExportFormat {
    LIST("list", "Cookie list", "One cookie per line. Paste into Night Manager (Add \u203a Import Cookie), Midnight on another device, or most account tools."),
    USER("user", "user:cookie", "username:cookie, one per line: the usual alt-list format."),
    JSON("json", "JSON", "Name, user id, cookie, game and note of each account. Midnight on another device restores their games too.");

    public final String description;
    public final String key;
    public final String title;

    /**
     * The parameters run key, title, description, which differs from the order the fields are
     * declared in.
     */
    ExportFormat(String key, String title, String description) {
        this.key = key;
        this.title = title;
        this.description = description;
    }
}
