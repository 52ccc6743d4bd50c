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
    Notification.Builder built = builder.setCustomBigContentView(view);
    return built;
  }

  public static Notification.Builder withCustomContentView(Notification.Builder builder, RemoteViews view) {
    Notification.Builder built = builder.setCustomContentView(view);
    return built;
  }

  public static Notification.Builder withCustomHeadsUpContentView(Notification.Builder builder, RemoteViews view) {
    Notification.Builder built = builder.setCustomHeadsUpContentView(view);
    return built;
  }

  /**
   * history is handed over as is, so the builder alone decides what a null or empty array means.
   */
  public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
    Notification.Builder built = builder.setRemoteInputHistory(history);
    return built;
  }

  /**
   * Unlike the other helpers, this one works on an action builder rather than a notification
   * builder.
   */
  public static Notification.Action.Builder withAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
    Notification.Action.Builder built = builder.setAllowGeneratedReplies(allow);
    return built;
  }
}
