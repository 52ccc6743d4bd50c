/*
 * Saves the rejoin settings chosen in a dialog, with the values clamped on the way into
 * preferences. When rejoin is on, it starts the session service and may warn that the interval is
 * short. onApplied always runs last.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

public final class RejoinSettingsSaver implements ResultCallback {
  public final Activity activity;
  public final Task onApplied;

  public RejoinSettingsSaver(Activity activity, Task onApplied) {
    this.activity = activity;
    this.onApplied = onApplied;
  }

  @Override
  public final void onResult(Object value, Boolean rejoinOn, Integer everyValue, Integer stallValue, Boolean rejoinWhere) {
    final Activity host = activity;
    final Task done = onApplied;
    // Unboxing throws if any of these arguments is null, and that happens before anything is
    // saved.
    boolean enabled = rejoinOn;
    int everyMinutes = everyValue;
    int stallMinutes = stallValue;
    boolean where = rejoinWhere;
    // An interval of 0 or less is stored as 0, and any other value is held to 10–1440, so 5
    // becomes 10 and 2000 becomes 1440. A negative stall value is stored as 0.
    RejoinSettings.prefs(host).edit().putBoolean("rejoin_on", enabled).putInt("rejoin_every_min", everyMinutes <= 0 ? 0 : Theme.coerceInInt(everyMinutes, 10, 1440)).putInt("rejoin_stall_min", stallMinutes < 0 ? 0 : stallMinutes).putBoolean("rejoin_where", where).apply();
    if (enabled) {
      MidnightHelper.startSessionHost(host);
      int count = AdbClient.getActiveInstances(host).size();
      if (everyMinutes > 0) {
        // The warning allows about two minutes per instance: with 4 instances restartMinutes is 8,
        // so an interval of 5 shows the toast. The check uses the raw value, not the clamped one.
        int restartMinutes = count << 1;
        if (everyMinutes < restartMinutes) {
          Toast.makeText(host, count + " instances take about " + restartMinutes + " min to restart one by one \u00b7 a longer interval leaves them more time in game", Toast.LENGTH_LONG).show();
        }
      }
    }
    done.execute();
  }
}
