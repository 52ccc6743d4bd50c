/*
 * Static wrappers that create a WindowInsets.Builder and set its system-window and stable insets
 * from android.graphics.Insets values. The setters change the given builder in place and return
 * nothing.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class InsetsHelper2 {
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setSystemInsets(WindowInsets.Builder insetsBuilder,
                                       Insets value) {
        insetsBuilder.setSystemWindowInsets(value);
    }

    public static void setStableInsets(WindowInsets.Builder insetsBuilder,
                                       Insets value) {
        insetsBuilder.setStableInsets(value);
    }
}
