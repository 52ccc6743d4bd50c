package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * "Add" in the add-instances dialog: takes the freed slots first, then new ones, makes each an
 * engine user, and clones the chosen app into them.
 */
public final class AddInstancesClickListener implements View.OnClickListener {
    public final InstanceManager2 source;
    public final ValueHolder appHolder;
    public final BooleanBox handled;
    public final AlertDialog dialog;
    public final SharedPreferences prefs;
    public final EditText countField;

    public AddInstancesClickListener(InstanceManager2 source, ValueHolder appHolder, BooleanBox handled, AlertDialog dialog,
            SharedPreferences prefs, EditText countField) {
        this.source = source;
        this.appHolder = appHolder;
        this.handled = handled;
        this.dialog = dialog;
        this.prefs = prefs;
        this.countField = countField;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = source.activity;
        Integer count = InstanceManager2.parseCount(countField);
        if (count == null || count <= 0) {
            activity.showMessage("Enter how many instances to add");
            return;
        }
        CloneableApp app = (CloneableApp) appHolder.value;
        // The dialog no longer frees the chosen file: the install below releases it.
        handled.value = true;
        SharedPreferences.Editor editor = prefs.edit().putInt("add_count", count);
        if (app instanceof AppEntry) {
            editor.putString("add_clone_pkg", app.packageName());
        } else if (app == null) {
            editor.putString("add_clone_pkg", "");
        }
        editor.apply();
        dialog.dismiss();
        activity.executor.execute(() -> {
            ArrayList ids = addInstances(prefs, count);
            for (Object id : ids) {
                MainActivity.ensureUserExists(((Number) id).intValue());
            }
            activity.mainHandler.post(() -> {
                if (source.callback != null) {
                    source.callback.execute();
                }
                if (app != null) {
                    source.startClone(app, ids, null);
                } else {
                    activity.showMessage(ids.size() == 1 ? "Added instance " + (((Number) ids.get(0)).intValue() + 1) : "Added " + ids.size() + " instances");
                }
            });
        });
    }

    /** Gives out count instance ids: removed slots first (lowest first), then past the end. */
    public static ArrayList addInstances(SharedPreferences prefs, int count) {
        ArrayList ids = new ArrayList();
        synchronized (AdbClient.KIND_THREE) {
            int total = prefs.getInt("instances", 1);
            Set<Integer> removed = new java.util.TreeSet<>(AdbClient.getRemovedInstances(prefs));
            Set<Integer> remaining = new LinkedHashSet<>(removed);
            for (Integer id : removed) {
                if (ids.size() == count) {
                    break;
                }
                ids.add(id);
                remaining.remove(id);
            }
            while (ids.size() < count) {
                ids.add(total++);
            }
            AdbClient.trimRemovedInstances(prefs, total, remaining);
        }
        return ids;
    }
}
