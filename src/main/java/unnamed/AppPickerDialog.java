package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

/**
 * Builds and shows the app picker when run, usually after being posted.
 */
public final class AppPickerDialog implements Runnable {
    public final Activity activity;
    public final List apps;
    public final Task fallback;
    public final String title;
    public final Map labels;
    public final String query;
    public final Transform callback;

    public AppPickerDialog(Activity activity, List apps, Task fallback, String title, Map labels, String query, Transform callback) {
        this.activity = activity;
        this.apps = apps;
        this.fallback = fallback;
        this.title = title;
        this.labels = labels;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // A dialog cannot be shown on a finishing or destroyed activity, so the run stops here.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        boolean isEmpty = this.apps.isEmpty();
        Task task = this.fallback;
        // The toast appears only when there are no apps and no fallback; with a fallback, an empty
        // list still opens the dialog.
        if (isEmpty && task == null) {
            Toast.makeText(activity, "No user-installed apps found", 0).show();
            return;
        }
        ViewFactory viewCreatorUtilKt = new ViewFactory(activity);
        LinearLayout createColumn = viewCreatorUtilKt.createColumn(0, 0);
        ValueHolder valueHolder = new ValueHolder();
        LinearLayout createColumn2 = viewCreatorUtilKt.createColumn(12, 4);
        List list = this.apps;
        // The search field appears only when there are more than 8 apps.
        if (list.size() > 8) {
            EditText editText = new EditText(activity);
            editText.setHint("Search apps");
            editText.setSingleLine(true);
            editText.addTextChangedListener(new TextChangeListener(createColumn, list, this.query, viewCreatorUtilKt, task, valueHolder, this.callback, this.labels, activity));
            createColumn2.addView(editText);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(createColumn);
        // Zero height with weight 1 lets the scroll view take the space left below the search
        // field.
        createColumn2.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // The first fill uses an empty filter, so every app is listed.
        AppListBuilder.populateList(createColumn, list, this.query, viewCreatorUtilKt, task, valueHolder, this.callback, this.labels, activity, "");
        // The holder gets the dialog only after show(), so code handed the holder during
        // population must not read it before then.
        valueHolder.value = new AlertDialog.Builder(activity).setTitle(this.title).setView(createColumn2).setNegativeButton("Cancel", null).show();
    }
}
