package unnamed;

import com.cyrivio.cloner.license.LicenseActivity;

/** Runs when the splash intro ends with no stored key: reveals the card and shows the saved message, if any. */
public final class ActionRunner implements Task {
    public final LicenseActivity activity;
    public final String message;
    public final byte kind;

    public ActionRunner(LicenseActivity activity, String message, byte kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        activity.revealCard();
        if (message != null) {
            activity.showStatus(LicenseActivity.errorColor, message);
        }
        return null;
    }
}
