package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Dismissal of the update dialog: stops its state listener and forgets the tracked dialog if it is this one. */
public final class UpdateDialogDismiss implements DialogInterface.OnDismissListener {
    public final Object listener;
    public final AlertDialog dialog;

    public UpdateDialogDismiss(Object listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        UpdateManager.stateListeners.remove(listener);
        if (MidnightUi.currentDialog == dialog) {
            MidnightUi.currentDialog = null;
            MidnightUi.dialogActivity = null;
        }
    }
}
