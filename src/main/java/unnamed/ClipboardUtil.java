package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;

/** Copies cookies to the clipboard and takes them off again after 60 s ("cookie_clip_clear", default on). */
public final class ClipboardUtil {
    public static final ClipboardUtil Companion = new ClipboardUtil();
    /** Stamp of the last copy that is to be cleared; a later copy replaces it, so only the newest clear runs. */
    public static volatile long pendingClearStamp;

    public static void copySensitive(Context context, String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
        clip.getDescription().setExtras(extras);
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        if (context.getSharedPreferences("midnight", Context.MODE_PRIVATE).getBoolean("cookie_clip_clear", true)) {
            long stamp = SystemClock.elapsedRealtime();
            pendingClearStamp = stamp;
            new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask4(stamp, context.getApplicationContext()), 60000L);
        } else {
            pendingClearStamp = 0L;
        }
    }

    public static void clearClipboard(Context context) {
        pendingClearStamp = 0L;
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
    }
}
