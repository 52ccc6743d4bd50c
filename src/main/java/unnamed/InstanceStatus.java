package unnamed;

/**
 * Each status holds a display label separate from its constant name.
 */
public enum InstanceStatus {
    STOPPED("Stopped"),
    STARTING("Starting"),
    HOME("On home"),
    IN_GAME("In game"),
    LEFT_GAME("Left game"),
    DISCONNECTED("Disconnected"),
    TELEPORTING("Teleporting");

    public final String label;
    InstanceStatus(String label) {
        this.label = label;
    }
}
