/*
 * Runnable that builds and shows an app-picker dialog on the given activity, and does nothing if
 * that activity is finishing or destroyed. It fills a scrolling column through
 * AppListBuilder.populateList, and when more than eight apps are listed it adds a search field
 * whose TextChangeListener gets the same inputs. The dialog is stored in a shared ValueHolder only
 * after show(), so the list and search handlers, which get the holder before the dialog exists,
 * can reach it once it is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public final class AppPickerDialog implements Runnable {
    public final Activity activity;
    public final List apps;
    public final Task importRow;
    public final String title;
    public final Map cloneState;
    public final String emptyRowLabel;
    public final Transform callback;

    public AppPickerDialog(Activity activity, List apps, Task importRow, String title, Map cloneState, String emptyRowLabel, Transform callback) {
        this.activity = activity;
        this.apps = apps;
        this.importRow = importRow;
        this.title = title;
        this.cloneState = cloneState;
        this.emptyRowLabel = emptyRowLabel;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // Showing a dialog on a finishing or destroyed activity would fail, and this runnable may
        // run some time after it was posted.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Task importRow = this.importRow;
        // The toast appears only when there are no apps and no import row; with an import row, an
        // empty list still opens the dialog.
        if (this.apps.isEmpty() && importRow == null) {
            Toast.makeText(activity, "No user-installed apps found", Toast.LENGTH_SHORT).show();
            return;
        }
        ViewFactory ui = new ViewFactory(activity);
        // Holds only the app rows; it sits inside the ScrollView so the search field above it
        // stays fixed.
        LinearLayout appList = ui.createColumn(0, 0);
        ValueHolder dialogHolder = new ValueHolder();
        LinearLayout content = ui.createColumn(12, 4);
        List list = this.apps;
        // The search field appears only above eight apps: nine apps get one, eight do not.
        if (list.size() > 8) {
            EditText editText = new EditText(activity);
            editText.setHint("Search apps");
            editText.setSingleLine(true);
            editText.addTextChangedListener(new TextChangeListener(appList, list, this.emptyRowLabel, ui, importRow, dialogHolder, this.callback, this.cloneState, activity));
            content.addView(editText);
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(appList);
        // Height 0 with weight 1 lets the scroll area take all the height the search field leaves.
        content.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // The first fill uses an empty query, so every app is listed.
        AppListBuilder.populateList(appList, list, this.emptyRowLabel, ui, importRow, dialogHolder, this.callback, this.cloneState, activity, "");
        // A null listener on Cancel just dismisses the dialog; the holder stays empty until this
        // line has run.
        dialogHolder.value = new AlertDialog.Builder(activity).setTitle(this.title).setView(content).setNegativeButton("Cancel", null).show();
    }
}
