package unnamed;

import android.content.DialogInterface;

/** Dialog button that runs a Task (0 Discard, 1 Replace). */
public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final Task task;
    public final byte kind;

    public DialogClickAction(Task task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.execute();
    }
}
