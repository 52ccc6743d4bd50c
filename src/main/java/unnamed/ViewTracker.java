/*
 * Holds a view together with an insertion-ordered cache, a timestamp and a two-int location array,
 * each starting empty or zero.
 */
package unnamed;

import android.view.View;

import java.util.LinkedHashMap;

public final class ViewTracker {
    public final View view;
    public final LinkedHashMap cache;

    public long lastTimestamp;
    public final int[] location;

    public ViewTracker(View view) {
        this.view = view;
        this.cache = new LinkedHashMap();
        this.location = new int[2];
    }
}
