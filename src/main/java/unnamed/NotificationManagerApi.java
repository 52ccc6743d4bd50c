package unnamed;

import android.app.NotificationManager;

/** Platform notification manager calls (androidx NotificationManagerCompat, API 24 level). */
public final class NotificationManagerApi {
    public static boolean areNotificationsEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
