package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;
    public final ProgressBar progressBar;
    public final TextView messageView;
    public final Release task;



    public UpdateDialogShowListener(
            final Activity activity,
            final AlertDialog dialog,
             ProgressBar progressBar,
           final TextView messageView,
             final Release task) {
       this.activity = activity;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.messageView = messageView;
        this.task = task;


    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        UpdateManager manager = UpdateManager.INSTANCE;
        Activity activity = this.activity;
        UpdateState dState = manager.getState(activity);
        AlertDialog dDialog = this.dialog;
        ProgressBar dProgressBar = this.progressBar;
        TextView dMessage = this.messageView;

        MidnightUi.updateDownloadState(dDialog, dProgressBar, dMessage, activity, dState);
        ClickHandler clickAction = new ClickHandler(activity, dMessage, this.task, (byte) 1);

        // getButton returns null until the dialog is shown, so the listener is set here. It
        // replaces the default handler, so the press does not dismiss the dialog.
        dDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(clickAction);

    }
    public final Activity activity;

}
