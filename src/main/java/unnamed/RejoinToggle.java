package unnamed;

import android.view.View;
import android.widget.LinearLayout;

/** The rejoin dialog's on/off toggle: stores the value and dims and disables the settings panel kept as the column's tag while off. */
public final class RejoinToggle implements Transform {
    public final BooleanBox enabled;
    public final ViewFactory views;
    public final LinearLayout column;

    public RejoinToggle(BooleanBox enabled, ViewFactory views, LinearLayout column) {
        this.enabled = enabled;
        this.views = views;
        this.column = column;
    }

    @Override
    public Object apply(Object value) {
        boolean on = (Boolean) value;
        enabled.value = on;
        Object tag = column.getTag();
        View panel = tag instanceof LinearLayout ? (LinearLayout) tag : null;
        if (panel != null) {
            panel.setAlpha(on ? 1.0f : 0.4f);
            MidnightUi.setEnabledRecursive(panel, on);
        }
        return null;
    }
}
