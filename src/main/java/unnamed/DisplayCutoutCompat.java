package unnamed;

import android.view.DisplayCutout;

/** Wraps a platform display cutout. */
public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }
}
