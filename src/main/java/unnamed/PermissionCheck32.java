package unnamed;

import android.app.Activity;

/** API 32+ form of the rationale check. */
public final class PermissionCheck32 {
    public static boolean check(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
