package unnamed;

import com.cyrivio.cloner.MainActivity;

public final class StatusUpdater implements Runnable {
    public final MainActivity activity;
    public final String detail;
    public final String reason;
    public final boolean works;

    public StatusUpdater(MainActivity mainActivity, boolean z, String str, String str2) {
        this.activity = mainActivity;
        this.works = z;
        this.detail = str;
        this.reason = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity owner = this.activity;
        boolean z = this.works;
        String detail = this.detail;
        String reason = this.reason;
        MainActivityCompanion companion = MainActivity.Companion;
        // The update may arrive after the activity is gone, so nothing is touched once it is
        // destroyed.
        if (!owner.isDestroyed()) {
            owner.showMessage(z ? "Works · ".concat(detail) : "Not working · ".concat(MainActivity.describeFailure(reason)));
            // Tab 3 is redrawn only when it is already the current tab; other tabs are left alone.
            if (owner.currentTab() == 3) {
                owner.showTab(3);
            }
        }
    }
}
