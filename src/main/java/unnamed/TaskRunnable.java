package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the app picker off the main thread: the device's user apps as AppEntry rows (Roblox and
 * executors marked), and each package's state from stateLoader; then posts AppPickerDialog.
 */
public final class TaskRunnable implements Runnable {
    public final Activity activity;
    public final Task stateLoader;
    public final Task importRow;
    public final String title;
    public final String emptyRow;
    public final Transform onPick;
    public final byte kind;

    public TaskRunnable(Activity activity, Task stateLoader, Task importRow, String title, String emptyRow, Transform onPick, byte kind) {
        this.activity = activity;
        this.stateLoader = stateLoader;
        this.importRow = importRow;
        this.title = title;
        this.emptyRow = emptyRow;
        this.onPick = onPick;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PackageManager pm = activity.getPackageManager();
        ArrayList<AppEntry> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // System apps and this app itself are not offered.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(activity.getPackageName())) {
                continue;
            }
            apps.add(entryFor(pm, info));
        }
        apps.sort((x, y) -> x.label.compareToIgnoreCase(y.label));
        Map state = stateLoader != null ? (Map) stateLoader.execute() : Absent.Companion;
        activity.runOnUiThread(new AppPickerDialog(activity, apps, importRow, title, state, emptyRow, onPick));
    }

    /** The picker row of an installed app. */
    public static AppEntry entryFor(PackageManager pm, ApplicationInfo info) {
        String label = info.loadLabel(pm).toString();
        String version;
        try {
            version = pm.getPackageInfo(info.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        String name = (label + " " + info.packageName).toLowerCase(Locale.ROOT);
        boolean related = false;
        for (Iterator it = ((List) AppListBuilder.knownExecutors).iterator(); it.hasNext() && !related; ) {
            related = name.contains((String) it.next());
        }
        return new AppEntry(info, label, version, related);
    }
}
