package unnamed;

import android.content.Context;

/** The outcome of the last profile install in this process: null before any, else whether a profile was installed. */
public final class ProfileInstallState {
    public static volatile Boolean installed;

    public static void markInstalled(Context context, boolean result) {
        installed = Boolean.valueOf(result);
    }
}
