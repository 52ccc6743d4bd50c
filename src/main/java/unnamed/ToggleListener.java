/*
 * One Transform class serves three callbacks, selected by kind; its fields are reused with a
 * different meaning for each kind. Kind 0 restyles a color swatch for the applied Integer. Kind 1
 * passes a chosen string to a callback and rebuilds a list view with a new listener of the same
 * kind. Kind 2 saves a boolean preference and refreshes a dashboard. Each branch returns
 * AdbClient.KIND_SIX.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.List;

public final class ToggleListener implements Transform {

    public final View view;
    public final Object target;
    public final Object activity;
    public final Object state;
    public final Object input;
    public final byte kind;

    @Override
    public final Object apply(final Object value) {
        // The casts depend on kind; building one kind with another kind's field types throws
        // ClassCastException here.
        switch (this.kind) {
            case 0: {
                MainActivity.styleColorSwatch((View) this.target, (TextView) this.view, (MainActivity) this.activity,
                        (BooleanBox) this.state, (EditText) this.input, (Integer) value, false);
                return AdbClient.KIND_SIX;
            }
            case 1: {
                final Transform callback = (Transform) this.target;
                final ViewGroup container = (FrameLayout) this.view;
                final MainActivity activity = (MainActivity) this.activity;
                final List options = (List) this.state;
                final ValueFactory selection = (ValueFactory) this.input;
                final String choice = (String) value;
                // The callback runs before selection.create() is queried for the rebuilt list.
                // removeAllViews leaves the container holding only the new list, whose fresh
                // kind-1 listener keeps later picks working.
                callback.apply(choice);
                container.removeAllViews();
                container.addView(activity.ui().createListView(options, (String) selection.create(),
                        new ToggleListener(callback, container, activity, options, selection, (byte) 1)));
                return AdbClient.KIND_SIX;
            }
            default: {
                final InstanceDashboard dashboard = (InstanceDashboard) this.target;
                final Pair flag = (Pair) this.activity;
                final InstanceRef inst = (InstanceRef) this.state;
                final TextView label = (TextView) this.view;
                final TextView summary = (TextView) this.input;
                final boolean enabled = (Boolean) value;
                // Example: a flag.first of "clock" stores under "ui_f_clock".
                // SharedPreferences.apply writes asynchronously; the detail lines and the refresh
                // follow in that order.
                dashboard.prefs.edit().putBoolean("ui_f_" + flag.first, enabled).apply();
                InstanceDashboard.updateDetailLines(inst, dashboard, label, summary);
                dashboard.refresh();
                return AdbClient.KIND_SIX;
            }
        }
    }

    public ToggleListener(final Object target, final View view, final MainActivity activity, final Object state, final Object input, byte kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
        this.activity = activity;
        this.state = state;
        this.input = input;
    }

    /**
     * Kind-2 fields: pair goes to activity, inst to state, label to view and summary to input. The
     * default branch reads them back from those same fields.
     */
    public ToggleListener(final InstanceDashboard target, Pair pair, InstanceRef inst, TextView label, final TextView summary) {
        this.kind = 2;
        this.target = target;
        this.activity = pair;
        this.state = inst;
        this.view = label;
        this.input = summary;
    }
}
