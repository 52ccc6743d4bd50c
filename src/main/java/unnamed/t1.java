package unnamed;

import android.content.Context;
import android.widget.EditText;

/** The edit text that emoji support is attached to. */
public class t1 extends EditText {
    public t1(Context context) {
        super(context);
    }
}
