package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.cyrivio.cloner.session.SessionHost;

/** Reacts to the target package being installed, replaced or removed. */
public final class PackageChangeReceiver extends BroadcastReceiver {

    public final SessionHost host;

    public PackageChangeReceiver(SessionHost service) {
        super();
        this.host = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        Uri data = intent.getData();
        String changedPackage = data != null ? data.getSchemeSpecificPart() : null;
        // Only one package is handled; a missing data URI gives null and is ignored.
        if (!TypefaceCompatBase.objectsEqual(changedPackage, "com.roblox.client")) {
            return;
        }
        boolean removed = false;
        // REPLACING marks the removed/added pair sent during an update; skipping those means an
        // update is handled once, through PACKAGE_REPLACED.
        boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Each hash case is confirmed with equals, since different strings can share a hash code.
        switch (action.hashCode()) {
            case -810471698:
                if (!action.equals("android.intent.action.PACKAGE_REPLACED")) {
                    return;
                }
                break;
            case 525384130:
                if (!action.equals("android.intent.action.PACKAGE_REMOVED") || replacing) {
                    return;
                }
                removed = true;
                break;
            case 1544582882:
                if (!action.equals("android.intent.action.PACKAGE_ADDED") || replacing) {
                    return;
                }
                break;
            default:
                return;
        }
        // The time is recorded even when the host is not running.
        InstanceManager.lastPackageChange = SystemClock.elapsedRealtime();
        SessionHost host = this.host;
        if (host.running) {
            Handler worker = host.worker;
            if (worker != null) {
                worker.post(new DeviceAppChangeTask(host, removed));
            } else {
                // A running host with no worker throws rather than silently dropping the change.
                TypefaceCompatBase.throwLateinitError("worker");
                throw null;
            }
        }
    }
}
