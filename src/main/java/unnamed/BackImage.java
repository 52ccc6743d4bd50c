package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * The four splash bitmaps shared by every SplashView: image (background), overlay (ring), clone
 * (mark) and lower (word). generation changes on release, so a load started before it is dropped.
 */
public final class BackImage {
    public static Bitmap image;
    public static Bitmap overlay;
    public static Bitmap clone;
    public static Bitmap lower;
    public static int attachCount;
    public static boolean loading;
    public static int generation;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Runnable releaseRunnable = new DelayedAction2(0, (byte) 0);

    private BackImage() {
    }
}
