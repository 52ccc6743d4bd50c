package unnamed;

import android.view.View;

/** What window insets hold and can do before any platform insets are attached: nothing is inset. */
public class InsetsImpl {
    public static final int CONSUMED = 0;

    public final wt host;
    public wt rootInsets;
    public View rootView;

    public InsetsImpl(wt host) {
        this.host = host;
    }

    public void setRootInsets(wt rootInsets) {
        this.rootInsets = rootInsets;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public wt consumeDisplayCutout() {
        return this.host;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public void setStableInsets(InsetValues insets) {
    }
}
