package unnamed;

import android.view.WindowInsets;

/** Window insets from API 30. */
public class ConsumedInsets extends RootWindowInsets {
    public static final int CONSUMED = 0;

    public ConsumedInsets(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
