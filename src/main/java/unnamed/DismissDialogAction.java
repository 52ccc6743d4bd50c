/*
 * Dismisses the AlertDialog held in a ValueHolder, if one is set, then runs the follow-up task and
 * returns AdbClient.KIND_SIX. Both switch branches do the same work.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;

public final class DismissDialogAction implements Task {
    public final byte kind;
    public final ValueHolder dialogHolder;
    public final Task onDismiss;

    public DismissDialogAction(ValueHolder dialogHolder, Task onDismiss, byte kind) {
        this.kind = kind;
        this.dialogHolder = dialogHolder;
        this.onDismiss = onDismiss;
    }

    public final Object execute() {
        switch(this.kind) {
            case 0:
                // The cast requires the holder's value to be an AlertDialog or null; any other
                // type throws ClassCastException here.
                Dialog dialog = (AlertDialog)this.dialogHolder.value;
                if (dialog != null) {
                    dialog.dismiss();
                }

                // onDismiss runs even when the holder was empty and no dialog was dismissed.
                this.onDismiss.execute();
                return AdbClient.KIND_SIX;
            default:
                dialog = (AlertDialog)this.dialogHolder.value;
                if (dialog != null) {
                    dialog.dismiss();
                }

                this.onDismiss.execute();
                return AdbClient.KIND_SIX;
        }
    }
}
