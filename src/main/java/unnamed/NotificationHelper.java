package unnamed;

import android.app.Notification;

public abstract class NotificationHelper {
    /**
     * Returns the builder from setShowWhen so calls can be chained.
     */
    public static Notification.Builder withShowWhen(Notification.Builder builder, boolean showWhen) {
        return builder.setShowWhen(showWhen);
    }
}
