package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cyrivio.cloner.license.LicenseActivity;

/** Watches the key field: any edit drops the error or warning accent from its border. */
public final class KeyTextWatcher implements TextWatcher {
    public final EditText field;
    public final LicenseActivity activity;

    public KeyTextWatcher(EditText field, LicenseActivity activity) {
        this.field = field;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.updateFieldBorder(null);
    }
}
