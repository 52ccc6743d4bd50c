package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Auto-rejoin settings in the "midnight" preferences: the global keys rejoin_on,
 * rejoin_every_min, rejoin_stall_min and rejoin_where, the per-instance overrides
 * rejoin_own_*_&lt;i&gt;, and rejoin_armed_&lt;i&gt;, which is set when an instance is started and
 * cleared when it is closed, so auto-rejoin leaves a closed instance closed.
 */
public final class RejoinSettings {
    // 0 is "Never"; every other choice lies within the stored range 10..1440.
    public static final List<Integer> EVERY_OPTIONS = Arrays.asList(0, 30, 60, 120, 240, 480, 720);
    // 0 is "Off".
    public static final List<Integer> STALL_OPTIONS = Arrays.asList(0, 15, 30, 60, 120);
    public static final List<Integer> options = EVERY_OPTIONS;

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs(Context context) {
        return getPrefs(context);
    }

    public static boolean isGlobalOn(Context context) {
        return getPrefs(context).getBoolean("rejoin_on", false);
    }

    public static boolean isEnabled(Context context) {
        return isGlobalOn(context);
    }

    public static boolean hasOwnSettings(Context context, int instance) {
        return getPrefs(context).getBoolean("rejoin_own_" + instance, false);
    }

    public static boolean isEnabledFor(Context context, int instance) {
        SharedPreferences prefs = getPrefs(context);
        return hasOwnSettings(context, instance) ? prefs.getBoolean("rejoin_own_on_" + instance, false) : prefs.getBoolean("rejoin_on", false);
    }

    public static int getEveryMinutes(Context context, int instance) {
        SharedPreferences prefs = getPrefs(context);
        return hasOwnSettings(context, instance) ? prefs.getInt("rejoin_own_every_" + instance, 0) : prefs.getInt("rejoin_every_min", 0);
    }

    public static int getStallMinutes(Context context, int instance) {
        SharedPreferences prefs = getPrefs(context);
        return hasOwnSettings(context, instance) ? prefs.getInt("rejoin_own_stall_" + instance, 0) : prefs.getInt("rejoin_stall_min", 0);
    }

    public static boolean isWhereEnabled(Context context, int instance) {
        SharedPreferences prefs = getPrefs(context);
        return hasOwnSettings(context, instance) ? prefs.getBoolean("rejoin_own_where_" + instance, false) : prefs.getBoolean("rejoin_where", false);
    }

    // The interval counts only while rejoin is on for the instance.
    public static int getEveryMinutesIfActive(Context context, int instance) {
        return isEnabledFor(context, instance) ? getEveryMinutes(context, instance) : 0;
    }

    public static boolean isArmed(Context context, int instance) {
        return getPrefs(context).getBoolean("rejoin_armed_" + instance, false);
    }

    public static void setArmed(Context context, int instance, boolean armed) {
        getPrefs(context).edit().putBoolean("rejoin_armed_" + instance, armed).apply();
    }

    // Rejoin acts on an instance only when it is on and the instance was started.
    public static boolean isRejoinActive(Context context, int instance) {
        return isEnabledFor(context, instance) && isArmed(context, instance);
    }

    // Stored like the global values: an interval of 0 or less is 0, any other is held to 10..1440.
    public static void saveOwnSettings(Context context, int instance, boolean enabled, int everyMinutes, int stallMinutes, boolean where) {
        getPrefs(context).edit()
                .putBoolean("rejoin_own_" + instance, true)
                .putBoolean("rejoin_own_on_" + instance, enabled)
                .putInt("rejoin_own_every_" + instance, everyMinutes <= 0 ? 0 : Theme.coerceInInt(everyMinutes, 10, 1440))
                .putInt("rejoin_own_stall_" + instance, stallMinutes < 0 ? 0 : stallMinutes)
                .putBoolean("rejoin_own_where_" + instance, where)
                .apply();
    }

    public static String describeEvery(int everyMinutes, boolean enabled) {
        if (!enabled) return "Off";
        return everyMinutes > 0 ? "On \u00b7 every " + MidnightUi.formatMinutes(everyMinutes) : "On";
    }

    public static String describeStall(int stallMinutes, boolean enabled, boolean where) {
        if (!enabled) return "";
        return (stallMinutes > 0 ? " \u00b7 stall " + MidnightUi.formatMinutes(stallMinutes) : "")
                + (where ? " \u00b7 back where it dropped" : "");
    }

    public static String describeSettings(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean on = prefs.getBoolean("rejoin_on", false);
        return describeEvery(prefs.getInt("rejoin_every_min", 0), on)
                + describeStall(prefs.getInt("rejoin_stall_min", 0), on, prefs.getBoolean("rejoin_where", false));
    }

    // Changes whenever anything that the instance's rejoin line shows changes.
    public static String configKey(Context context, int instance) {
        return isEnabledFor(context, instance) + "/" + getEveryMinutes(context, instance) + "/" + getStallMinutes(context, instance)
                + "/" + isWhereEnabled(context, instance) + "/" + isArmed(context, instance) + "/" + hasOwnSettings(context, instance);
    }
}
