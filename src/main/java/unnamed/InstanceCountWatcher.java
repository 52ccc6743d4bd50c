package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/** Refreshes the add-instances summary whenever the count changes. */
public final class InstanceCountWatcher implements TextWatcher {
    public final int existing;
    public final TextView summary;
    public final Integer slot;
    public final ValueHolder dialogHolder;
    public final EditText countField;

    public InstanceCountWatcher(int existing, TextView summary, Integer slot, ValueHolder dialogHolder, EditText countField) {
        this.existing = existing;
        this.summary = summary;
        this.slot = slot;
        this.dialogHolder = dialogHolder;
        this.countField = countField;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        InstanceManager2.updateSummary(existing, summary, slot, dialogHolder, countField);
    }
}
