package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Keys held on a physical keyboard in the full-screen viewer: each repeats to its instance until released. */
public final class KeyRepeatTracker {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final HashMap<String, Runnable> held = new HashMap<>();

    public static void press(int instance, int keyCode) {
        String key = instance + ":" + keyCode;
        if (held.containsKey(key)) {
            return;
        }
        LogWriter.markInput(instance);
        LogWriter.enqueue(instance, "B " + keyCode + "\n");
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                LogWriter.enqueue(instance, "B " + keyCode + "\n");
                handler.postDelayed(this, 80L);
            }
        };
        held.put(key, repeat);
        handler.postDelayed(repeat, 400L);
    }

    public static void release(int instance, int keyCode) {
        Runnable repeat = held.remove(instance + ":" + keyCode);
        if (repeat != null) {
            handler.removeCallbacks(repeat);
        }
    }

    public static void releaseAllKeys() {
        for (Runnable repeat : held.values()) {
            handler.removeCallbacks(repeat);
        }
        held.clear();
    }
}
