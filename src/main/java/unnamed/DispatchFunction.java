package unnamed;

import java.io.File;
import java.util.List;

/** Takes a save result, Pair(saved, scripts): on success the saved file becomes the open one. */
public final class DispatchFunction implements Transform {
    public final AutoExecView view;
    public final File file;
    public final String text;
    public final DataPathInfo folder;
    public final byte kind;

    public DispatchFunction(AutoExecView view, File file, String text, DataPathInfo folder, byte kind) {
        this.view = view;
        this.file = file;
        this.text = text;
        this.folder = folder;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        Pair result = (Pair) obj;
        if ((Boolean) result.first) {
            view.selectedFile = file;
            view.savedText = text;
            view.activity.showMessage("Saved " + file.getName());
        } else {
            view.activity.showMessage("Could not save " + file.getName());
        }
        view.updateExtension();
        view.renderScripts((List) result.second);
        return AdbClient.KIND_SIX;
    }
}
