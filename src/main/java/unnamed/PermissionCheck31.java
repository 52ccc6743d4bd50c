package unnamed;

import android.app.Activity;

/** API 31 form of the rationale check: the package manager answers for this package. */
public final class PermissionCheck31 {
    public static boolean check(Activity activity, String permission) {
        try {
            return (Boolean) android.content.pm.PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class).invoke(activity.getApplication().getPackageManager(), permission);
        } catch (Throwable t) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
    }
}
