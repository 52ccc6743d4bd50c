package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/** "Replace" in the replace-the-imported-copy dialog: closes the picker and picks the package. */
public final class ClickAction implements DialogInterface.OnClickListener {
    public final ValueHolder dialogHolder;
    public final Transform onPick;
    public final String pkg;
    public final byte kind;

    public ClickAction(ValueHolder dialogHolder, Transform onPick, String pkg, byte kind) {
        this.dialogHolder = dialogHolder;
        this.onPick = onPick;
        this.pkg = pkg;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Dialog picker = (Dialog) dialogHolder.value;
        if (picker != null) {
            picker.dismiss();
        }
        onPick.apply(pkg);
    }
}
