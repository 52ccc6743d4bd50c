package unnamed;

import java.io.File;

/** Opens a read script in the editor: type, name without extension and text. */
public final class FileLoadedCallback implements Transform {
    public final AutoExecView view;
    public final File file;
    public final byte kind;

    public FileLoadedCallback(AutoExecView view, File file, byte kind) {
        this.view = view;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        String text = (String) obj;
        if (text == null) {
            view.activity.showMessage("Could not open " + file.getName());
            return AdbClient.KIND_SIX;
        }
        view.selectedFile = file;
        view.setScriptType(ScriptKind.factory.scriptKind(file));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        view.fileNameField.setText(dot > 0 ? name.substring(0, dot) : name);
        view.editorField.setText(text);
        view.savedText = text;
        view.updateExtension();
        return AdbClient.KIND_SIX;
    }
}
