package unnamed;

import android.view.WindowInsets;

/** Window insets backed by the platform's insets. */
public class WindowInsetsImpl extends InsetsImpl {
    public final WindowInsets platformInsets;
    public InsetValues visibleInsets;

    public WindowInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }
}
