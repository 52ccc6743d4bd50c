package unnamed;

import android.os.Build;

/** SDK level checks (androidx BuildCompat). */
public final class SdkGate {
    public static boolean isAtLeast33() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
