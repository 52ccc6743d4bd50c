/*
 * Mode 0 returns a new ViewFactory for the license activity; any other mode makes the activity
 * submit its key and returns AdbClient.KIND_SIX.
 */
package unnamed;

import com.cyrivio.cloner.license.LicenseActivity;

public final class LicenseTask implements Task {
    public final LicenseActivity activity;
    public final byte mode;

    public LicenseTask(LicenseActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                Regex regex = LicenseActivity.keyPattern;
                return new ViewFactory(this.activity);
            default:
                Regex regex2 = LicenseActivity.keyPattern;
                this.activity.submitKey();
                return AdbClient.KIND_SIX;
        }
    }
}
