package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Click listener picked by kind: 0 resets the dashboard's customize choices, 1 is the update
 * dialog's main button.
 */
public final class ClickHandler implements View.OnClickListener {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ClickHandler(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                InstanceDashboard dashboard = (InstanceDashboard) this.first;
                LinearLayout list = (LinearLayout) this.second;
                AlertDialog dialog = (AlertDialog) this.third;
                // Sort and every "ui_f_" field choice go back to their defaults.
                android.content.SharedPreferences.Editor editor = dashboard.prefs.edit().remove("ui_sort");
                ArrayList keys = new ArrayList(dashboard.prefs.getAll().keySet());
                for (Object key : keys) {
                    if (((String) key).startsWith("ui_f_")) {
                        editor.remove((String) key);
                    }
                }
                editor.apply();
                InstanceDashboard.buildCustomizeDialog(list, dashboard, dialog);
                dashboard.refresh();
                return;
            }
            default: {
                Activity activity = (Activity) this.first;
                TextView message = (TextView) this.second;
                Release release = (Release) this.third;
                UpdateState state = UpdateManager.INSTANCE.getState(activity);
                ReadyState ready = state instanceof ReadyState ? (ReadyState) state : UpdateManager.getReadyUpdate(activity);
                if (ready != null) {
                    MidnightUi.installUpdate(activity, ready, message);
                } else if (!(state instanceof DownloadProgress)) {
                    UpdateManager.startDownload(activity, release, false);
                }
                return;
            }
        }
    }
}
