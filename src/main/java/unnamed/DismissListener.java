package unnamed;

import android.content.DialogInterface;

/**
 * Frees an imported file when its dialog closes without anyone taking it over. Kind 0 reads the
 * entry from a holder (the add-instances dialog), kind 1 holds the entry itself.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BooleanBox handled;
    public final Object entry;
    public final byte kind;

    public DismissListener(BooleanBox handled, Object entry, byte kind) {
        this.handled = handled;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (handled.value) {
            return;
        }
        Object value = kind == 0 ? ((ValueHolder) entry).value : entry;
        if (value instanceof ImportedFileEntry) {
            ((ImportedFileEntry) value).release();
        }
    }
}
