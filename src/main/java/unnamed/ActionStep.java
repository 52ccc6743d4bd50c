package unnamed;

import android.app.AlertDialog;

import java.io.File;

/**
 * Runs one action on a script file of an AutoExecView, chosen by kind. Kinds 0 and 1 hand the host
 * a kind-3 step through confirmDiscard. Kind 2 asks before deleting the file. Any other kind reads
 * the file through host.runInBackground and passes the result to FileLoadedCallback. execute and
 * create run the same dispatch, and every branch returns AdbClient.KIND_SIX.
 */
public final class ActionStep implements ValueFactory, Task {
    public final File file;
    public final byte kind;
    public final AutoExecView host;

    public ActionStep(AutoExecView host, File file, byte kind) {
        this.kind = kind;
        this.host = host;
        this.file = file;
    }

    @Override
    public final Object execute() {
        return create();
    }

    @Override
    public final Object create() {
        AutoExecView host = this.host;
        File file = this.file;
        switch (kind) {
            case 0:
                // The nested step has kind 3, so if the host runs it, it takes the default branch
                // and loads the file.
                host.confirmDiscard(new ActionStep(host, file, (byte) 3));
                return AdbClient.KIND_SIX;
            case 1:
                host.confirmDiscard(new ActionStep(host, file, (byte) 3));
                return AdbClient.KIND_SIX;
            case 2:
                // The Delete button goes to a kind-0 TaggedOnClickListener. Cancel has no listener
                // and only closes the dialog.
                new AlertDialog.Builder(host.activity).setTitle("Delete " + file.getName() + "?").setMessage("It will no longer run when this instance joins a game.").setPositiveButton("Delete", new TaggedOnClickListener(host, file, (byte) 0)).setNegativeButton("Cancel", null).show();
                return AdbClient.KIND_SIX;
            default:
                host.runInBackground(new FileReadTask(file, (byte) 0), new FileLoadedCallback(host, file, (byte) 0));
                return AdbClient.KIND_SIX;
        }
    }
}
