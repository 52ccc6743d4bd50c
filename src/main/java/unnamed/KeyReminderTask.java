package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyrivio.cloner.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The "midnight-key-remind" thread: posts the key-expiry notification (id 4107) for the given
 * level, records "expiry:level" in key_reminded, then clears MidnightHelper.foregroundFlag.
 */
public final class KeyReminderTask implements Runnable {
    public final Context context;
    public final int level;
    public final KeyInfo info;
    public final SharedPreferences prefs;

    public KeyReminderTask(Context context, int level, KeyInfo info, SharedPreferences prefs) {
        this.context = context;
        this.level = level;
        this.info = info;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel("key") == null) {
                NotificationChannel channel = new NotificationChannel("key", "Key reminders", 3);
                channel.setDescription("Tells you when your Midnight key is about to expire");
                manager.createNotificationChannel(channel);
            }
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent openIntent = launchIntent == null ? null
                    : PendingIntent.getActivity(context, 4107, launchIntent, 0x8000000 | 0x04000000);
            String when = DateFormat.getDateTimeInstance().format(new Date(info.localExpiryMillis));
            String title = level == 3 ? "Your Midnight key expires in a few hours"
                    : level == 2 ? "Your Midnight key expires within a day"
                    : "Your Midnight key expires within two days";
            String body = "It expires " + when + ".";
            Notification.Builder builder = new Notification.Builder(context, "key")
                    .setSmallIcon(R.drawable.ic_stat_midnight)
                    .setColor(0xFF6C63FF)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis());
            if (openIntent != null) {
                builder.setContentIntent(openIntent);
            }
            manager.notify(4107, builder.build());
            prefs.edit().putString("key_reminded", info.expiryUnix + ":" + level).apply();
        } catch (Throwable t) {
            Log.w("MidnightKey", "key reminder failed: " + t.getClass().getSimpleName());
        } finally {
            MidnightHelper.foregroundFlag = false;
        }
    }
}
