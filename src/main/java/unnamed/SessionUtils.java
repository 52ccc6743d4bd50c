package unnamed;

import android.content.pm.PackageInstaller;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public abstract class SessionUtils {
    public static void setUserActionNotRequired(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
    public static byte[] exportAdbKeyingMaterial(SSLSocket sock) throws SSLException {
        return SSLSockets.exportKeyingMaterial(sock, "adb-label\u0000", null, 64);
    }
}
