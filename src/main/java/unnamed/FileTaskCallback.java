package unnamed;

import java.io.File;

/** After a delete: reports it, clears the editor when the deleted file was open, and scans again. */
public final class FileTaskCallback implements Transform {
    public final AutoExecView view;
    public final File file;
    public final byte kind;

    public FileTaskCallback(AutoExecView view, File file, byte kind) {
        this.view = view;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        if (!(Boolean) obj) {
            view.activity.showMessage("Could not delete " + file.getName());
            return AdbClient.KIND_SIX;
        }
        view.activity.showMessage(file.getName() + " deleted");
        if (file.equals(view.selectedFile)) {
            new AutoexecActions(view, (byte) 0).execute();
        }
        view.refresh(false);
        return AdbClient.KIND_SIX;
    }
}
