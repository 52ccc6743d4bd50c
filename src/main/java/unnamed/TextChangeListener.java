package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

/**
 * On every edit, rebuilds the list by passing all the captured arguments plus the current text to
 * Util.populateList.
 */
public final class TextChangeListener implements TextWatcher {
    public final LinearLayout container;
    public final List entries;
    public final String key;
    public final ViewFactory source;
    public final Task menu;
    public final ValueHolder options;
    public final Transform sortKey;
    public final Map values;
    public final Activity activity;

    public TextChangeListener(LinearLayout linearLayout, List list, String str, ViewFactory dialogBuilder, Task busyAction, ValueHolder boolHolder, Transform callback, Map map, Activity activity) {
        this.container = linearLayout;
        this.entries = list;
        this.key = str;
        this.source = dialogBuilder;
        this.menu = busyAction;
        this.options = boolHolder;
        this.sortKey = callback;
        this.values = map;
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; this callback and beforeTextChanged do nothing.
     */
    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text;
        // A null Editable or a null string falls back to an empty string, so populateList always
        // receives non-null text.
        if (editable == null || (text = editable.toString()) == null) {
            text = "";
        }
        AppListBuilder.populateList(this.container, this.entries, this.key, this.source, this.menu, this.options, this.sortKey, this.values, this.activity, text);
    }
}
