package unnamed;

import android.os.SystemClock;

/** A frame counter that also keeps the time of the last frame and of the frames of the last 2 s. */
public final class FrameTimer extends FrameCounter {
    public volatile long lastFrameAt;
    private final long[] recent = new long[256];
    private int head;
    private int count;

    public final synchronized void recordFrame() {
        long now = SystemClock.elapsedRealtime();
        this.frames++;
        this.lastFrameAt = now;
        this.recent[(this.head + this.count) % this.recent.length] = now;
        if (this.count < this.recent.length) {
            this.count++;
        } else {
            this.head = (this.head + 1) % this.recent.length;
        }
    }

    // Frames per second over the last 2 s; 0 when nothing was drawn in that time.
    public final synchronized float recentFps(long now) {
        int n = 0;
        for (int i = 0; i < this.count; i++) {
            if (now - this.recent[(this.head + i) % this.recent.length] <= 2000L) n++;
        }
        return n / 2.0f;
    }
}
