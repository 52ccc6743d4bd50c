package unnamed;

import android.widget.CompoundButton;

/** Passes a checkbox's new state to a function as a Boolean. */
public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final Transform onChanged;

    public CheckedChangeForwarder(Transform onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        onChanged.apply(Boolean.valueOf(checked));
    }
}
