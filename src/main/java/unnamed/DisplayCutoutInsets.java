/*
 * Adds display-cutout support on top of WindowInsetsImpl by delegating to the platform
 * WindowInsets it holds.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutInsets extends WindowInsetsImpl {
    public DisplayCutoutInsets(WindowInsetsCompat host, WindowInsets source) {
        super(host, source);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // Consumes the cutout on the platform object and wraps the new platform insets in a fresh
        // compat instance with no host.
        return WindowInsetsCompat.create(this.platformInsets.consumeDisplayCutout(), null);
    }

    @Override
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        // A window without a cutout yields null rather than an empty wrapper.
        if (displayCutout == null) {
            return null;
        }
        return new DisplayCutoutCompat(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutInsets)) {
            return false;
        }
        DisplayCutoutInsets displayCutoutInsets = (DisplayCutoutInsets) obj;
        return Objects.equals(this.platformInsets, displayCutoutInsets.platformInsets) && Objects.equals(this.visibleInsets, displayCutoutInsets.visibleInsets);
    }

    @Override
    public int hashCode() {
        // Hashing only platformInsets stays consistent with equals, because equal objects always
        // share equal platformInsets.
        return this.platformInsets.hashCode();
    }
}
