package unnamed;

import android.view.View;

/** What window insets hold and can do before any platform insets are attached: nothing is inset. */
public class InsetsImpl {
    public static final int CONSUMED = 0;

    public final WindowInsetsCompat host;
    public WindowInsetsCompat rootInsets;
    public View rootView;

    public InsetsImpl(WindowInsetsCompat host) {
        this.host = host;
    }

    public void setRootInsets(WindowInsetsCompat rootInsets) {
        this.rootInsets = rootInsets;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return this.host;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public void setStableInsets(InsetValues insets) {
    }
}
