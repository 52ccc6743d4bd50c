package unnamed;

import android.view.View;

import com.cyrivio.cloner.license.LicenseActivity;

public final class LicenseFocusListener implements View.OnFocusChangeListener {
    public final LicenseActivity activity;

    public LicenseFocusListener(LicenseActivity licenseActivity) {
        this.activity = licenseActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        LicenseActivity owner = this.activity;
        Regex keyPattern = LicenseActivity.keyPattern;
        // Ignores which view changed focus and whether focus was gained or lost; the border is
        // always refreshed with null.
        owner.updateFieldBorder(null);
    }
}
