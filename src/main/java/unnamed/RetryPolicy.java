package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class RetryPolicy {
    public static volatile long lastUpdateMs;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delays in milliseconds, shortest first, rising from 300 ms to 15 s.
     */
    public static final long[] retryDelaysMs = new long[] { 300L, 1200L, 2500L, 5000L, 9000L, 15000L };
}
