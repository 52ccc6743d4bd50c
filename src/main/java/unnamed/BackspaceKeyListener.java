package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * On an empty field, Backspace is reported as code 1 instead of editing the text.
 */
public final class BackspaceKeyListener implements View.OnKeyListener {
    public final ClearableEditText editor;

    public BackspaceKeyListener(ClearableEditText paramClearableEditText) {
        this.editor = paramClearableEditText;
    }

    @Override
    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        // Only KEYCODE_DEL (67) on ACTION_DOWN is handled, so the key-up does not fire a second
        // time.
        if (paramInt != 67 || paramKeyEvent.getAction() != 0) {
            return false;
        }
        CharSequence charSequence = this.editor.getText();
        if (charSequence == null || charSequence.length() == 0) {
            this.editor.callbacks.onCode(1);
            return true;
        }
        // Returns false when there is text, so the normal delete still runs.
        return false;
    }
}
