package unnamed;

import java.util.List;

public abstract class DisconnectPatterns {
    /**
     * Numeric reason codes sit in capture groups. For example, "Error Code: 277" yields 277 from
     * the first pattern.
     */
    public static final List disconnectPatterns = z4.O(new ql[]{new ql("Error Code: ?(2\\d\\d)", 0), new ql("Lost connection to the game server", 0), new ql("You (were|have been) kicked", 0), new ql("Disconnection Notification\\. Reason: ?(\\d+)", 0), new ql("Disconnect reason received: ?(\\d+)", 0), new ql("disconnected for being idle", 0), new ql("Sending disconnect with reason: ?(\\d+)", 0), new ql("Connection lost", 0)});
    // Disconnect with reason 273, or the same account joining from another device
    public static final ql disconnectPattern = new ql("(?:Disconnect reason received|Disconnection Notification\\. Reason): ?273\\b|game joined from another device", 0);
}
