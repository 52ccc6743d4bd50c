package unnamed;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/** An input field for an instance: Enter sends its text to the callbacks; Backspace on the empty field goes there too. */
public final class ClearableEditText extends EditText {
    public final StatusCallback callbacks;

    public ClearableEditText(Context context, StatusCallback callbacks) {
        super(context);
        this.callbacks = callbacks;
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setOnKeyListener(new BackspaceKeyListener(this));
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit();
                return true;
            }
            return false;
        });
    }

    /** Sends the typed text, then Enter, and empties the field. */
    public final void submit() {
        Editable text = getText();
        if (text != null && text.length() > 0) {
            callbacks.onMessage(text.toString());
        }
        callbacks.onDismiss();
        clearText();
    }

    public final void clearText() {
        Editable text = getText();
        if (text != null) {
            text.clear();
        }
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        return target == null ? null : new BackspaceInputConnection(target, this);
    }
}
