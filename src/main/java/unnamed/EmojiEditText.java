package unnamed;

import android.content.Context;
import android.widget.EditText;

/** The edit text that emoji support is attached to. */
public class EmojiEditText extends EditText {
    public EmojiEditText(Context context) {
        super(context);
    }
}
