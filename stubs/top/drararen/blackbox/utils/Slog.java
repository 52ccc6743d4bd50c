// Stands in for the virtual-app engine (top.drararen.blackbox): its log helper.
package top.drararen.blackbox.utils;

import android.util.Log;

public class Slog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
