package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** "Same as all / Own setting" pick in the per-instance rejoin dialog: own shows the controls and hides the "Follows all instances" summary, all does the reverse. */
public final class OwnSettingPick implements Transform {
    public final ValueHolder useOwn;
    public final TextView summary;
    public final LinearLayout controls;

    public OwnSettingPick(ValueHolder useOwn, TextView summary, LinearLayout controls) {
        this.useOwn = useOwn;
        this.summary = summary;
        this.controls = controls;
    }

    @Override
    public Object apply(Object value) {
        boolean own = "own".equals(value);
        useOwn.value = own;
        summary.setVisibility(own ? View.GONE : View.VISIBLE);
        controls.setVisibility(own ? View.VISIBLE : View.GONE);
        return null;
    }
}
