/*
 * Runnable that asks InstanceManager to check install changes for one session host with a fixed
 * flag; any Throwable from that check is logged as a warning instead of thrown.
 */
package unnamed;

import android.util.Log;

import com.cyrivio.cloner.session.SessionHost;

public final class DeviceAppChangeTask implements Runnable {
    public final SessionHost host;
    public final boolean enabled;

    public DeviceAppChangeTask(SessionHost host, boolean enabled) {
        this.host = host;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        try {
            InstanceManager.checkInstallChanges(this.host, this.enabled);
        }
        catch (Throwable e) {
            Log.w("MidnightHost", "device app change failed: " + e);
        }
    }
}
