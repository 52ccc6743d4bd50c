package unnamed;

import android.view.View;

/** Click listener that runs a Task. */
public final class ClickAdapter implements View.OnClickListener {
    public final Task task;
    public final byte kind;

    public ClickAdapter(Task task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.task.execute();
    }
}
