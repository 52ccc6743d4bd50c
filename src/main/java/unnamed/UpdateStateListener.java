package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Listens for update states while the update dialog is open and shows each one in it.
 */
public final class UpdateStateListener implements Transform {
    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView message;
    public final Activity activity;

    public UpdateStateListener(AlertDialog dialog, ProgressBar progressBar, TextView message, Activity activity) {
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final Object apply(Object state) {
        MidnightUi.updateDownloadState(this.dialog, this.progressBar, this.message, this.activity, (UpdateState) state);
        return AdbClient.KIND_SIX;
    }
}
