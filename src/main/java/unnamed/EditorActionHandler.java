package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

/** The key field's keyboard action: Done submits the key. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final LicenseActivity activity;
    public final byte kind;

    public EditorActionHandler(LicenseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        activity.submitKey();
        return true;
    }
}
