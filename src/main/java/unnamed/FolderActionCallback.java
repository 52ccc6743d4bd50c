package unnamed;

import android.content.Context;

/** Kind 0 takes the picked script type key; kind 1 takes the "Make Delta folder" result (DataPathInfo or null). */
public final class FolderActionCallback implements Transform {
    public final AutoExecView view;
    public final byte kind;

    public FolderActionCallback(AutoExecView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        if (kind == 0) {
            view.setScriptType(ScriptKind.valueOf((String) obj));
            return AdbClient.KIND_SIX;
        }
        DataPathInfo folder = (DataPathInfo) obj;
        if (folder == null) {
            view.activity.showMessage("Could not make the folder");
            return AdbClient.KIND_SIX;
        }
        view.activity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putString("autoexec_dir_" + view.index, folder.path).apply();
        view.refresh(false);
        return AdbClient.KIND_SIX;
    }
}
