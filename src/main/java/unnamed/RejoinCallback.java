/*
 * Applies a rejoin-settings result for one user. It either saves the user's own settings or
 * removes all five own-setting keys. Then, if rejoin is enabled for the user, it starts the
 * session host and may warn that the interval is short. The callback runs last on every path that
 * does not throw.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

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
    public final void onResult(Object useOwn, Boolean rejoinOn, Integer everyValue, Integer stallValue, Boolean rejoinWhere) {
        Activity activity = this.activity;
        int userId = this.userId;
        Task callback = this.callback;
        Boolean ownSettings = (Boolean) useOwn;
        boolean on = rejoinOn.booleanValue();
        int every = everyValue.intValue();
        int stall = stallValue.intValue();
        boolean where = rejoinWhere.booleanValue();
        if (TypefaceCompatBase.objectsEqual(ownSettings, Boolean.TRUE)) {
            RejoinSettings.saveOwnSettings(activity, userId, on, every, stall, where);
        } else {
            // Each key ends in the user id, so user 42's interval is stored under
            // rejoin_own_every_42.
            RejoinSettings.getPrefs(activity).edit().remove("rejoin_own_" + userId).remove("rejoin_own_on_" + userId).remove("rejoin_own_every_" + userId).remove("rejoin_own_stall_" + userId).remove("rejoin_own_where_" + userId).apply();
        }
        boolean enabled = RejoinSettings.isEnabledFor(activity, userId);
        int everyMinutes = RejoinSettings.getEveryMinutesIfActive(activity, userId);
        if (enabled) {
            MidnightHelper.startSessionHost(activity);
            int count = AdbClient.getActiveInstances(activity).size();
            // The check allows about two minutes per instance. With 5 active instances, an
            // interval of 1 to 9 minutes shows the toast, while 10 or more, or 0, does not.
            if (everyMinutes > 0 && everyMinutes < (count << 1)) {
                Toast.makeText(activity, count + " instances take about " + (count << 1) + " min to restart one by one · a longer interval leaves them more time in game", Toast.LENGTH_LONG).show();
            }
        }
        callback.execute();
    }
}
