package unnamed;

import android.app.Activity;

/** Permission calls of the platform activity (androidx ActivityCompat, API 23 level). */
public final class PermissionRequests {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean check(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
