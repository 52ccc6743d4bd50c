package unnamed;

import android.app.NotificationManager;

/**
 * Both calls need API level 24 or higher.
 */
public abstract class NotificationHelper2 {
   public static boolean notificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
    }

    public static int importance(NotificationManager notificationManager) {

            return notificationManager.getImportance();

    }
}
