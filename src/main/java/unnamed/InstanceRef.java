package unnamed;

import java.util.List;

/** One instance as the Sessions tab shows it: its state, queue place, account, game and apps. */
public final class InstanceRef {
    public final int index;
    public final GameInstance instance;
    public final int queuePosition;
    public final String accountName;
    public final String gameName;
    public final List appNames;
    public final Long userId;
    public final String placeName;

    public InstanceRef(int index, GameInstance instance, int queuePosition, String accountName, String gameName,
            List appNames, Long userId, String placeName) {
        this.index = index;
        this.instance = instance;
        this.queuePosition = queuePosition;
        this.accountName = accountName;
        this.gameName = gameName;
        this.appNames = appNames;
        this.userId = userId;
        this.placeName = placeName;
    }
}
