/*
 * When the update dialog appears, reads the current update state for the activity from the
 * UpdateManager singleton. MidnightUi.updateDownloadState then uses that state to set up the
 * dialog, progress bar and message. Finally, a ClickHandler of kind 1 replaces the positive
 * button's listener.
 */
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
    public final Release release;



    public UpdateDialogShowListener(
            final Activity activity,
            final AlertDialog dialog,
             ProgressBar progressBar,
           final TextView messageView,
             final Release release) {
       this.activity = activity;
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.messageView = messageView;
        this.release = release;


    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Activity activity = this.activity;
        UpdateState state = UpdateManager.INSTANCE.getState(activity);

        MidnightUi.updateDownloadState(this.dialog, this.progressBar, this.messageView, activity, state);
        ClickHandler clickAction = new ClickHandler(activity, this.messageView, this.release, (byte) 1);

        // AlertDialog.getButton only returns the button once the dialog is showing, so this has to
        // happen in onShow. A listener set directly on the button replaces the builder's, and the
        // platform no longer auto-dismisses on that click.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(clickAction);

    }
    public final Activity activity;

}
