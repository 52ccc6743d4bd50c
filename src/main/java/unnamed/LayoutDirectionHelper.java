package unnamed;

import android.view.View;

/** Reads a view's resolved layout direction: 0 left-to-right, 1 right-to-left. */
public final class LayoutDirectionHelper {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
