package unnamed;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;

/** An instance's virtual display and the reader that takes its frames while no preview shows it. */
public final class FocusEntry {
    public final int width;
    public final int height;
    public final VirtualDisplay display;
    public final ImageReader reader;

    public FocusEntry(int width, int height, VirtualDisplay display, ImageReader reader) {
        this.width = width;
        this.height = height;
        this.display = display;
        this.reader = reader;
    }
}
