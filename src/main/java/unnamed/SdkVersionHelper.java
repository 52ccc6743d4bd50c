/*
 * Thin static wrappers over SdkExtensions.getExtensionVersion for R, S, TIRAMISU and AD_SERVICES,
 * plus getHistoricalProcessExitReasons. These platform calls exist only from Android R (API 30)
 * onward, so callers must check the SDK level before using them.
 */
package unnamed;

import android.app.ActivityManager;
import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.List;

public abstract class SdkVersionHelper {


        public static int getExtension30Version() {
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }


        public static List historicalExitReasons(
                final ActivityManager activityManager, final String packageName, final int pid) {
            // A maximum of 1 means the list holds at most one exit record.
            return activityManager.getHistoricalProcessExitReasons(packageName, pid, 1);
    }


        public static int getExtension31Version() {
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }


        public static int getExtension33Version() {
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
    }


        public static int getExtension1000000Version() {
            return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }
}
