package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Wraps the system notification manager of a context (androidx NotificationManagerCompat). */
public final class NotificationManagerCompat {
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationManagerCompat(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
