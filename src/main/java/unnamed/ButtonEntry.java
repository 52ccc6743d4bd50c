package unnamed;

import android.view.View;

/**
 * Click listener of the dashboard's round action buttons: runs the button's task.
 */
public final class ButtonEntry implements View.OnClickListener {
    public final Task task;
    public final byte kind;

    public ButtonEntry(Task task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.task.execute();
    }
}
