package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.cyrivio.cloner.session.SessionHost;

import java.util.List;

/**
 * Applies one user's rejoin settings result, then always invokes the callback, whatever was saved.
 */
public final class RejoinCallback implements ResultCallback {
    public final Activity activity;
    public final int userId;
    public final Task callback;

    public RejoinCallback(Activity activity, int userId, Task callback) {
        this.activity = activity;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object obj, Boolean bool, Integer num, Integer num2, Boolean bool2) {
        Activity activity = this.activity;
        int userId = this.userId;
        Task callback = this.callback;
        Boolean ownSettings = (Boolean) obj;
        boolean booleanValue2 = bool.booleanValue();
        int intValue = num.intValue();
        int intValue2 = num2.intValue();
        boolean booleanValue3 = bool2.booleanValue();
        // Only Boolean.TRUE saves per-user settings. FALSE or null removes all five rejoin_own_
        // keys for this user.
        if (TypefaceCompatBase.objectsEqual(ownSettings, Boolean.TRUE)) {
            List options = RejoinSettings.options;
            RejoinSettings.saveOwnSettings(activity, userId, booleanValue2, intValue, intValue2, booleanValue3);
        } else {
            List options = RejoinSettings.options;
            RejoinSettings.getPrefs(activity).edit().remove("rejoin_own_" + userId).remove("rejoin_own_on_" + userId).remove("rejoin_own_every_" + userId).remove("rejoin_own_stall_" + userId).remove("rejoin_own_where_" + userId).apply();
        }
        // The enabled state and interval are read back after the write, so they reflect what is
        // now stored.
        boolean enabled = RejoinSettings.isEnabledFor(activity, userId);
        int everyMinutes = RejoinSettings.getEveryMinutesIfActive(activity, userId);
        if (enabled) {
            SessionHost sessionHost = SessionHost.instance;
            MidnightHelper.startSessionHost(activity);
            int count = AdbClient.getActiveInstances(activity).size();
            // Restarting takes about two minutes per instance. With 5 instances, an interval from
            // 1 to 9 minutes shows the warning; an interval of 0 or less never does.
            if (everyMinutes > 0 && everyMinutes < (count << 1)) {
                Toast.makeText(activity, count + " instances take about " + (count << 1) + " min to restart one by one · a longer interval leaves them more time in game", 1).show();
            }
        }
        callback.execute();
    }
}
