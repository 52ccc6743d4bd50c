package unnamed;

import android.view.View;

/** View attachment check (androidx ViewCompat). */
public final class ViewAttachment {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
