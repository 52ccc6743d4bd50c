/*
 * Wraps the platform Insets.of factory for four edge values.
 */
package unnamed;

import android.graphics.Insets;

public abstract class InsetsFactory {
    public static Insets of(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }
}
