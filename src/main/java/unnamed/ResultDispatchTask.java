package unnamed;

import com.cyrivio.cloner.license.LicenseActivity;

/** Runs when the splash intro ends during the stored-key check: marks the intro done, then hands over to onStoredKeyChecked. */
public final class ResultDispatchTask implements Task {
    public final BooleanBox introDone;
    public final ValueHolder resultHolder;
    public final LicenseActivity activity;
    public final byte kind;

    public ResultDispatchTask(BooleanBox introDone, ValueHolder resultHolder, LicenseActivity activity, byte kind) {
        this.introDone = introDone;
        this.resultHolder = resultHolder;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        introDone.value = true;
        LicenseActivity.onStoredKeyChecked(resultHolder, introDone, activity);
        return null;
    }
}
