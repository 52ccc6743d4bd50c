package unnamed;

import android.content.pm.PackageInstaller;

/**
 * Install session calls that exist from API 31.
 */
public final class InstallerApi31 {
    private InstallerApi31() {
    }

    public static void setUserActionNotRequired(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
