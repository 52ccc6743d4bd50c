/*
 * Keeps the screen orientation choice in the private "midnight" preferences under "ui_orientation"
 * and applies it to an activity. readOrientation falls back to "auto", and applyOrientation maps
 * the stored string to an ActivityInfo constant.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.List;

public abstract class OrientationHelper {
    /**
     * Each pair is (stored value, display label); the values must match the strings that
     * applyOrientation compares against.
     */
    public static final List orientationOptions = ListUtils.asFixedList(new Pair[]{new Pair("auto", "Auto"), new Pair("portrait", "Portrait"), new Pair("landscape", "Landscape")});

    public static void applyOrientation(Activity activity) {
        int value;
        String orientation = OrientationHelper.readOrientation(activity);
        if (orientation.equals("portrait")) {
            value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // Any other string, "auto" included, maps to unspecified orientation.
            value = orientation.equals("landscape") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // The orientation is only set when the activity does not already request this value.
        if (activity.getRequestedOrientation() != value) {
            activity.setRequestedOrientation(value);
        }
    }

    public static String readOrientation(Context context) {
        String value = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).getString("ui_orientation", "auto");
        return value != null ? value : "auto";
    }
}
