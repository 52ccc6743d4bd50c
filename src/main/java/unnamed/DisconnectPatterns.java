/*
 * Holds regular expressions for spotting a lost game connection in log text. One list covers error
 * codes, kicks, idle timeouts and reported disconnect reasons, and a separate narrower pattern
 * matches reason 273 or a join from another device.
 */
package unnamed;

import java.util.List;

public abstract class DisconnectPatterns {
    /**
     * Several patterns capture a number in group 1; for example, "Error Code: 277" captures 277,
     * and the first pattern only accepts codes 200 to 299.
     */
    public static final List disconnectPatterns = ListUtils.listOf(new Regex[]{new Regex("Error Code: ?(2\\d\\d)", 0), new Regex("Lost connection to the game server", 0), new Regex("You (were|have been) kicked", 0), new Regex("Disconnection Notification\\. Reason: ?(\\d+)", 0), new Regex("Disconnect reason received: ?(\\d+)", 0), new Regex("disconnected for being idle", 0), new Regex("Sending disconnect with reason: ?(\\d+)", 0), new Regex("Connection lost", 0)});
    // Disconnect with reason 273, or the same account joining from another device
    public static final Regex disconnectPattern = new Regex("(?:Disconnect reason received|Disconnection Notification\\. Reason): ?273\\b|game joined from another device", 0);
}
