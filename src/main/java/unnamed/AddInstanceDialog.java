/*
 * Runs one of two add actions chosen by mode. Mode 0 builds and shows a dialog where the user sets
 * how many instances to add and which app to put into them. The count field drives an
 * InstanceCountWatcher that keeps a summary line current, and the Add button gets its
 * AddInstancesClickListener only after the dialog is shown. Any other mode takes the active
 * instances and, when there is at least one, hands an app picker to AppListBuilder.executor so an
 * app can be cloned into them. Each path returns AdbClient.KIND_SIX.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;

public final class AddInstanceDialog implements Task {
    /**
     * 0 selects the add-instances dialog; every other value selects the clone-app picker.
     */
    public final byte mode;
    public final InstanceManager2 source;

    public AddInstanceDialog(InstanceManager2 source, byte mode) {
        super();
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object execute() {
        InstanceManager2 source = this.source;
        switch(this.mode) {
            case 0: {
                ViewFactory views = source.ui;
                MainActivity activity = source.activity;
                SharedPreferences prefs = AdbClient.getPrefs(activity);
                // The number of instances already present goes to both the watcher and
                // updateSummary, so the summary can weigh the new count against them.
                int existing = AdbClient.getActiveInstances(activity).size();
                ValueHolder appHolder = new ValueHolder();
                String savedPackage = prefs.getString("add_clone_pkg", null);
                // With nothing stored under add_clone_pkg, a fixed client package is used, so
                // loadAppInfo gets a package name even on first use.
                if(savedPackage == null) {
                    savedPackage = "com.roblox.client";
                }

                appHolder.value = source.loadAppInfo(savedPackage);
                // handled and dialogHolder are shared by the listeners built below. dialogHolder
                // stays empty until the dialog has been shown, so anything that reads it earlier
                // sees no dialog.
                BooleanBox handled = new BooleanBox();
                ValueHolder dialogHolder = new ValueHolder();
                EditText countField = new EditText(activity);
                // The saved count is clamped to 1 to 30 for display, so a stored 0 shows 1 and a
                // stored 50 shows 30. With the two-character filter a typed value can still be 0 or
                // anything up to 99, outside that range.
                countField.setText(String.valueOf(Theme.coerceInInt(prefs.getInt("add_count", 1), 1, 30)));
                countField.setInputType(InputType.TYPE_CLASS_NUMBER);
                countField.setFilters(new InputFilter.LengthFilter[] {new InputFilter.LengthFilter(2)});
                countField.setTextColor(Theme.colorAccent);
                countField.setHintTextColor(Theme.colorMuted);
                countField.setTextSize(15f);
                countField.setHint("1");
                countField.setGravity(Gravity.CENTER);
                countField.setSelectAllOnFocus(true);
                countField.setPadding(views.dp(10), views.dp(6), views.dp(10), views.dp(6));
                countField.setBackground(views.createRoundedBackground(Theme.colorOutline, 10, Theme.colorOnSurface));
                LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(views.dp(72), ViewGroup.LayoutParams.WRAP_CONTENT);
                fieldParams.setMarginStart(views.dp(8));
                fieldParams.setMarginEnd(views.dp(8));
                countField.setLayoutParams(fieldParams);
                LinearLayout stepper = views.createRowLayout(0, 0);
                stepper.setGravity(Gravity.CENTER_VERTICAL);
                // Both stepper buttons act on the same countField, with byte 0 on the minus side
                // and byte 1 on the plus side.
                TextFieldAdjuster decrement = new TextFieldAdjuster(countField, ((byte)0));
                stepper.addView(views.createCircleButton(Theme.colorAccent, decrement, "\u2212"));
                stepper.addView(countField);
                TextFieldAdjuster increment = new TextFieldAdjuster(countField, ((byte)1));
                stepper.addView(views.createCircleButton(Theme.colorAccent, increment, "+"));
                FrameLayout appSection = new FrameLayout(activity);
                DeviceReport report = AdbClient.getPerfReport(activity);
                Integer slot;
                // slot is how many instances the saved performance preset says fit this device,
                // with BALANCED used when no profile is saved. It stays null when there is no
                // device report, and that null is passed on to the watcher and updateSummary.
                if(report != null) {
                    PerformancePreset profile = AdbClient.getPerfProfile(activity);
                    slot = (profile == null ? PerformancePreset.BALANCED : profile).instancesThatFit(report);
                }
                else {
                    slot = null;
                }

                TextView summary = ViewFactory.createTextView(source.ui, "", 11.5f, Theme.colorHighlight, false, 56);
                summary.setPadding(views.dp(2), views.dp(10), 0, 0);
                ViewGroup column = views.createColumn(20, 8);
                column.addView(source.createHeader("How many"));
                column.addView(stepper);
                TextView appHeader = source.createHeader("Put into them");
                appHeader.setPadding(0, views.dp(14), 0, views.dp(6));
                column.addView(appHeader);
                column.addView(appSection);
                column.addView(summary);
                // The watcher is added after the field's initial setText, so the prefilled count
                // does not trigger it.
                countField.addTextChangedListener(new InstanceCountWatcher(existing, summary, slot, dialogHolder, countField));
                // The positive button is given a null listener here. The dismiss listener shares
                // handled and appHolder with the Add click listener wired below.
                AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Add instances").setView(column).setPositiveButton("Add", null).setNegativeButton("Cancel", null).setOnDismissListener(new DismissListener(handled, appHolder, ((byte)0))).show();
                // Stored right after show(), so the watcher, the app section and the summary can
                // reach the dialog from here on.
                dialogHolder.value = dialog;
                InstanceManager2.showAppSection(source, appHolder, dialogHolder, appSection);
                // Called once directly because the watcher only reacts to edits made after it was
                // added.
                InstanceManager2.updateSummary(existing, summary, slot, dialogHolder, countField);
                // getButton returns the button only once the dialog has been shown. Setting its
                // click listener directly replaces AlertDialog's own handling, so tapping Add does
                // not close the dialog by itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new AddInstancesClickListener(source, appHolder, handled, dialog, prefs, countField));
                return AdbClient.KIND_SIX;
            }
            default: {
                MainActivity activity = source.activity;
                ArrayList instances = AdbClient.getActiveInstances(activity);
                // With no active instances there is nothing to clone into, so only a message is
                // shown.
                if(instances.isEmpty()) {
                    activity.showMessage("Add an instance first");
                    return AdbClient.KIND_SIX;
                }

                // The picker work runs on AppListBuilder.executor. The same instances list goes to
                // both the loading task and the pick handler.
                AppListBuilder.executor.execute(new TaskRunnable(activity, new StateSupplier(((byte)7)), new ActionTask2(source, instances, ((byte)6)), "Clone which app?", null, new AppPickHandler(source, instances, ((byte)0)), ((byte)0)));
                return AdbClient.KIND_SIX;
            }
        }
    }
}
