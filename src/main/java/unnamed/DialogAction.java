/*
 * Runs one of two jobs, chosen by kind, which each constructor fixes. Kind 0 shows a confirmation
 * dialog before an imported app copy is replaced, and hands the Replace choice to a ClickAction.
 * Kind 1 saves a script file in the background through ScriptSaveTask. The fields are typed Object
 * so both jobs can share them, and execute casts them back.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.io.Serializable;

public final class DialogAction implements Task {
    /**
     * Set to 0 for the dialog and 1 for the save; execute treats any value other than 0 as the
     * save.
     */
    public final byte kind;
    public final Object context;
    public final Object entry;
    public final Serializable callback;
    public final Object listener;
    public final String name;

    public DialogAction(Activity activity, AppEntry appInfo, ValueHolder dialogHolder, Transform onPick, String pkg) {
        this.kind = 0;
        this.context = activity;
        this.entry = appInfo;
        this.callback = dialogHolder;
        this.listener = onPick;
        this.name = pkg;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            case (byte) 0:
                Activity activity = (Activity) this.context;
                AppEntry appInfo = (AppEntry) this.entry;
                ValueHolder dialogHolder = (ValueHolder) this.callback;
                Transform onPick = (Transform) this.listener;
                // A null version name leaves the parenthesised part out; for example, version 2.5
                // appends " (2.5)" to the message.
                String deviceVersion = appInfo.versionName;
                // Cancel has a null listener, so only Replace reaches ClickAction with the holder,
                // the callback and the package name.
                new AlertDialog.Builder(activity).setTitle("Replace the imported copy?").setMessage(new StringBuilder(appInfo.label)
                        .append(" in this instance was imported from a file. Cloning replaces it with the device's copy")
                        .append(deviceVersion != null ? CommonUtils.concatThreeStrings(" (", deviceVersion, ")") : "")
                        .append(" in every instance that has it, and closes it where it is running. Logins and data stay.")
                        .toString()).setPositiveButton("Replace", new ClickAction(dialogHolder, onPick, this.name, (byte) 0)).setNegativeButton("Cancel", null).show();
                // Both branches return the same AdbClient.KIND_SIX value; the dialog or background
                // work carries the real outcome.
                return AdbClient.KIND_SIX;
            default:
                AutoExecView autoExecView = (AutoExecView) this.context;
                File file = (File) this.entry;
                ScriptKind scriptKind = (ScriptKind) this.callback;
                DataPathInfo dataPathInfo = (DataPathInfo) this.listener;
                String text = this.name;
                // The save runs through runInBackground, and DispatchFunction receives its result.
                // ScriptSaveTask takes the text before the DataPathInfo.
                autoExecView.runInBackground(new ScriptSaveTask(file, scriptKind, text, dataPathInfo, (byte) 0), new DispatchFunction(autoExecView, file, text, dataPathInfo, (byte) 0));
                return AdbClient.KIND_SIX;
        }
    }

    /**
     * Constructor for kind 1: listener holds the DataPathInfo and name holds the script text.
     */
    public DialogAction(AutoExecView autoExecView, File file, ScriptKind scriptKind, String text, DataPathInfo dataPathInfo) {
        this.kind = 1;
        this.context = autoExecView;
        this.entry = file;
        this.callback = scriptKind;
        this.name = text;
        this.listener = dataPathInfo;
    }
}
