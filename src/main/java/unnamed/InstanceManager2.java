package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import top.drararen.blackbox.BlackBoxCore;

/**
 * The Instances tab's controller: adds instances, clones device apps or imported files into them,
 * and sends a game to several instances. callback is the tab's refresh.
 */
public final class InstanceManager2 {
    public final MainActivity activity;
    public final ViewFactory ui;
    public final Task callback;

    public InstanceManager2(MainActivity activity, ViewFactory ui, Task callback) {
        this.activity = activity;
        this.ui = ui;
        this.callback = callback;
    }

    /** The device app with this package, or null when it is not on the device. */
    public final CloneableApp loadAppInfo(String pkg) {
        PackageManager pm = activity.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return TaskRunnable.entryFor(pm, info);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public final TextView createHeader(String text) {
        return ui.createSectionHeader(text);
    }

    /** Draws the add dialog's app row: the chosen app (or "No app"); a tap opens the picker. */
    public static void showAppSection(InstanceManager2 source, ValueHolder appHolder, ValueHolder dialogHolder, FrameLayout container) {
        ViewFactory views = source.ui;
        CloneableApp app = (CloneableApp) appHolder.value;
        container.removeAllViews();
        String title;
        String subtitle;
        android.view.View icon;
        if (app instanceof AppEntry) {
            AppEntry entry = (AppEntry) app;
            title = entry.label;
            subtitle = entry.info.packageName + (entry.versionName != null ? " \u00b7 " + entry.versionName : "");
            icon = AppListBuilder.loadIcon(views, entry.info, 36);
        } else if (app != null) {
            title = app.b;
            subtitle = "From a file" + (app.c != null ? " \u00b7 " + app.c : "");
            icon = ViewFactory.createSwatch(views, AccountSource.IMPORT);
        } else {
            title = "No app";
            subtitle = "Empty instances: clone apps into them later";
            icon = ViewFactory.createSwatch(views, AccountSource.NONE);
        }
        TextView change = ViewFactory.createTextView(views, "Change", 12.5f, Theme.colorPrimary, true, 56);
        container.addView(ViewFactory.createListRow(views, title, subtitle, icon, change,
                new DispatchTask3(new InstanceSetupTask(source, appHolder, dialogHolder, container, (byte) 1), (byte) 0), 8));
    }

    /** The count typed in the add dialog, or null when it is empty or not a number. */
    public static Integer parseCount(EditText countField) {
        try {
            return Integer.valueOf(countField.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The line under the add dialog: how many instances there will be, against what this device fits (slot). */
    public static void updateSummary(int existing, TextView summary, Integer slot, ValueHolder dialogHolder, EditText countField) {
        Integer count = parseCount(countField);
        AlertDialog dialog = (AlertDialog) dialogHolder.value;
        Button add = dialog != null ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (add != null) {
            add.setEnabled(count != null && count > 0);
        }
        if (count == null || count <= 0) {
            summary.setText("Enter how many instances to add");
            summary.setTextColor(Theme.colorHighlight);
            return;
        }
        int total = existing + count;
        String text = total == 1 ? "1 instance in all" : total + " instances in all";
        boolean over = slot != null && total > slot;
        if (slot != null) {
            text += over ? " \u00b7 more than this device fits well (about " + slot + ")" : " \u00b7 this device fits about " + slot;
        }
        summary.setText(text);
        summary.setTextColor(over ? Theme.colorWarning : Theme.colorHighlight);
    }

    /** The stepper buttons: one more or one less, kept within 1 to 30. */
    public static void stepInstanceCount(EditText countField, int delta) {
        Integer count = parseCount(countField);
        int next = Theme.coerceInInt((count == null ? 0 : count) + delta, 1, 30);
        countField.setText(String.valueOf(next));
        countField.setSelection(countField.getText().length());
    }

    /** Installs the app into the instances in the background, then reports. label defaults to the app's name. */
    public final void startClone(CloneableApp app, ArrayList ids, String label) {
        activity.executor.execute(new BatchInstallTask(ids, this, app, app instanceof ImportedFileEntry, label != null ? label : app.b));
    }

    public final void cloneApp(AppEntry entry, ArrayList ids) {
        pickInstances(entry, ids, false);
    }

    public final void cloneFile(ImportedFileEntry entry, ArrayList ids) {
        pickInstances(entry, ids, true);
    }

    /** TRUE when the instance holds an imported copy of pkg, FALSE for the device's copy, null when it has none. */
    public final Boolean copyKind(int instance, String pkg) {
        ApplicationInfo info = BlackBoxCore.getBPackageManager().getApplicationInfo(pkg, 0, instance);
        if (info == null) {
            return null;
        }
        return info.sourceDir != null && info.sourceDir.contains("/" + activity.getPackageName() + "/");
    }

    /** Asks which instances get the app; the first row ticks them all. */
    public final void pickInstances(CloneableApp app, ArrayList ids, boolean fromFile) {
        String pkg = app.packageName();
        LinkedHashMap states = new LinkedHashMap();
        String[] labels = new String[ids.size() + 1];
        boolean[] selected = new boolean[ids.size() + 1];
        labels[0] = "All instances";
        selected[0] = true;
        for (int i = 0; i < ids.size(); i++) {
            int id = ((Number) ids.get(i)).intValue();
            Boolean state = copyKind(id, pkg);
            if (state != null) {
                states.put(id, state);
            }
            labels[i + 1] = "Instance " + (id + 1) + (state == null ? "" : state ? " \u00b7 imported copy" : " \u00b7 has it");
            selected[i + 1] = true;
        }
        BooleanBox handled = new BooleanBox();
        new AlertDialog.Builder(activity).setTitle((fromFile ? "Install " : "Clone ") + app.b + " into")
                .setMultiChoiceItems(labels, selected, new MultiChoiceListener(selected, (byte) 1))
                .setPositiveButton(fromFile ? "Install" : "Clone",
                        new CloneConfirmListener(ids, fromFile, this, app.b, handled, app, selected, states))
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(new DismissListener(handled, app, (byte) 1))
                .show();
    }

    /** Sets the chosen game for the ticked instances (all ticked at first); the "All" row comes first. */
    public final void showSendDialog(JoinTarget target, ArrayList items) {
        String[] labels = new String[items.size() + 1];
        boolean[] checked = new boolean[items.size() + 1];
        java.util.Arrays.fill(checked, true);
        labels[0] = "All of them";
        for (int i = 0; i < items.size(); i++) {
            labels[i + 1] = "Instance " + (((Number) items.get(i)).intValue() + 1);
        }
        new AlertDialog.Builder(activity).setTitle("Use " + MidnightHelper.getGameLabel(activity, target) + " in")
                .setMultiChoiceItems(labels, checked, new MultiChoiceListener(checked, (byte) 1))
                .setPositiveButton("Apply", new ClickAction2(items, this, target, checked))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
