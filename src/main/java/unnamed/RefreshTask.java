package unnamed;

import android.content.Context;
import com.cyrivio.cloner.MainActivity;

import java.util.List;

/**
 * With a view: applies a folder scan, ValueTriple(folders, selected folder, scripts), and with
 * announce tells what it found. With an activity: the app lock switch, stored under "app_lock".
 */
public final class RefreshTask implements Transform {
    public final AutoExecView view;
    public final boolean flag;
    public final MainActivity activity;

    public RefreshTask(AutoExecView view, boolean announce) {
        this.view = view;
        this.flag = announce;
        this.activity = null;
    }

    public RefreshTask(boolean secure, MainActivity activity) {
        this.view = null;
        this.flag = secure;
        this.activity = activity;
    }

    @Override
    public final Object apply(Object obj) {
        if (view == null) {
            boolean on = (Boolean) obj;
            // Without a screen lock the switch cannot turn on; the page is built again so it shows off.
            if (!flag) {
                activity.showMessage("Set a screen lock on your phone first");
                activity.reloadPage(3);
                return AdbClient.KIND_SIX;
            }
            activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putBoolean("app_lock", on).apply();
            return AdbClient.KIND_SIX;
        }
        ValueTriple result = (ValueTriple) obj;
        List folders = (List) result.first;
        view.scriptFolders = folders;
        view.selectedFolder = (DataPathInfo) result.second;
        view.renderFolders();
        view.renderScripts((List) result.third);
        if (flag) {
            view.activity.showMessage(folders.isEmpty() ? "No auto-execute folder found"
                    : folders.size() == 1 ? "Found 1 folder" : "Found " + folders.size() + " folders");
        }
        return AdbClient.KIND_SIX;
    }
}
