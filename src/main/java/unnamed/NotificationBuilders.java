/*
 * Static helpers that each call one setter on a Notification.Builder or
 * Notification.Action.Builder and return whatever that setter returns, so calls can still be
 * chained. Every argument is passed straight through, with no checks or defaults added here.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilders {
  public static Notification.Builder withCustomBigContentView(Notification.Builder builder, RemoteViews view) {
    return builder.setCustomBigContentView(view);
  }

  public static Notification.Builder withCustomContentView(Notification.Builder builder, RemoteViews view) {
    return builder.setCustomContentView(view);
  }

  public static Notification.Builder withCustomHeadsUpContentView(Notification.Builder builder, RemoteViews view) {
    return builder.setCustomHeadsUpContentView(view);
  }

  /**
   * history is handed over as is, so the builder alone decides what a null or empty array means.
   */
  public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
    return builder.setRemoteInputHistory(history);
  }

  /**
   * Unlike the other helpers, this one works on an action builder rather than a notification
   * builder.
   */
  public static Notification.Action.Builder withAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
    return builder.setAllowGeneratedReplies(allow);
  }
}
