package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * On an empty field, Backspace is reported as code 1 instead of editing the text.
 */
public final class BackspaceKeyListener implements View.OnKeyListener {
    public final ClearableEditText editor;

    public BackspaceKeyListener(ClearableEditText editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only KEYCODE_DEL on ACTION_DOWN is handled, so the key-up does not fire a second time.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        CharSequence text = this.editor.getText();
        if (text == null || text.length() == 0) {
            this.editor.callbacks.onCode(1);
            return true;
        }
        // Returns false when there is text, so the normal delete still runs.
        return false;
    }
}
