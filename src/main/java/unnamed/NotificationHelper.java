/*
 * Thin static wrappers over single Notification.Builder and NotificationManager calls.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;

public abstract class NotificationHelper {
    /**
     * setShowWhen returns the same builder, so calls can still be chained.
     */
    public static Notification.Builder withShowWhen(Notification.Builder builder, boolean showWhen) {
        return builder.setShowWhen(showWhen);
    }

    // The next two calls need API level 24 or higher.
   public static boolean notificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
    }

    public static int importance(NotificationManager notificationManager) {

            return notificationManager.getImportance();

    }
}
