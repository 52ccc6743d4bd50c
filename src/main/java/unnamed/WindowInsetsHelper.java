package unnamed;

import android.view.View;
import android.view.WindowInsets;

/** Reads the insets of a view's window. */
public final class WindowInsetsHelper {
    /** The insets the view's root receives, or null while it is not attached. */
    public static WindowInsetsCompat getRootInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : new WindowInsetsCompat(insets);
    }
}
