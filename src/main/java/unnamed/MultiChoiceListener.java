package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * Keeps a multi-choice dialog's checks in the array. Kind 1 lists an "All" row first: ticking it
 * ticks every row, and the "All" row follows the others.
 */
public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final byte kind;

    public MultiChoiceListener(boolean[] checked, byte kind) {
        this.checked = checked;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
        if (kind != 1) {
            return;
        }
        if (which == 0) {
            for (int i = 1; i < checked.length; i++) {
                checked[i] = isChecked;
            }
        } else {
            boolean all = true;
            for (int i = 1; i < checked.length; i++) {
                all &= checked[i];
            }
            checked[0] = all;
        }
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
        if (list != null) {
            for (int i = 0; i < checked.length; i++) {
                list.setItemChecked(i, checked[i]);
            }
        }
    }
}
