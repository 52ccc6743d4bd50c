package unnamed;

import android.content.Context;
import android.widget.EditText;

/** An edit text that emoji input support is attached to. */
public class EditTextHolder extends EditText {
    public EditTextHolder(Context context) {
        super(context);
    }
}
