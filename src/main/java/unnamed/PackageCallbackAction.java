package unnamed;

import android.app.Dialog;

/**
 * A row of the app picker: closes the picker, then kind 1 picks "no app" (null) and kind 2 picks
 * the row's package.
 */
public final class PackageCallbackAction implements Task {
    public final ValueHolder dialogHolder;
    public final Object action;
    public final String pkg;
    public final byte kind;

    public PackageCallbackAction(ValueHolder dialogHolder, Transform onPick, String pkg, byte kind) {
        this.dialogHolder = dialogHolder;
        this.action = onPick;
        this.pkg = pkg;
        this.kind = kind;
    }

    public PackageCallbackAction(ValueHolder dialogHolder, Transform onPick, byte kind) {
        this(dialogHolder, onPick, null, kind);
    }

    @Override
    public final Object execute() {
        Dialog dialog = (Dialog) dialogHolder.value;
        if (dialog != null) {
            dialog.dismiss();
        }
        ((Transform) action).apply(kind == 1 ? null : pkg);
        return AdbClient.KIND_SIX;
    }
}
