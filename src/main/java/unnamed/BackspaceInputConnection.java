package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Wraps an editor's input connection so that backspace on an empty field is reported through
 * editor.callbacks.onBackspace. Soft keyboards may delete by deleteSurroundingText or by sending a
 * DEL key event, so both paths are handled.
 */
public final class BackspaceInputConnection extends InputConnectionWrapper {
    public final ClearableEditText editor;

    public BackspaceInputConnection(InputConnection target, ClearableEditText editText) {
        super(target, true);
        this.editor = editText;
    }

    @Override
    public final boolean deleteSurroundingText(int before, int after) {
        ClearableEditText editText = this.editor;
        CharSequence text = editText.getText();
        // The callback gets the requested count, but the call still goes on to the wrapped
        // connection.
        if (text == null || text.length() == 0) {
            if (before > 0) {
                editText.callbacks.onBackspace(before);
            }
        }
        return super.deleteSurroundingText(before, after);
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            ClearableEditText editText = this.editor;
            CharSequence text = editText.getText();
            // Only the DEL key-down is caught, so each press reports once. Returning true consumes
            // the event instead of passing it on.
            if (text == null || text.length() == 0) {
                editText.callbacks.onBackspace(1);
                return true;
            }
        }
        return super.sendKeyEvent(event);
    }
}
