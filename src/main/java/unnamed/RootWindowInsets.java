/*
 * Passes both insets to DisplayCutoutInsets but drops whatever is given to setStableInsets.
 */
package unnamed;

import android.view.WindowInsets;

public class RootWindowInsets extends DisplayCutoutInsets{
    public RootWindowInsets(WindowInsetsCompat insetsWrapper, WindowInsets windowInsets) {
        super(insetsWrapper, windowInsets);
    }

    @Override
    public void setStableInsets(InsetValues insets) {
        // Intentionally ignored.
    }
}
