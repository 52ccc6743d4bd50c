// Stands in for the virtual-app engine (top.drararen.blackbox): its native helpers, which are not here.
package top.drararen.blackbox.core;

public class NativeCore {
    /** Without the native library nothing is trimmed. */
    public static boolean trimNativeHeap() {
        return false;
    }

    /** Megabytes paged out; none without the native library. */
    public static long pageOutAnon() {
        return 0L;
    }
}
