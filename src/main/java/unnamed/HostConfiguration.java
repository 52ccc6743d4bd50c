/*
 * Supplies the BlackBox client configuration for this app. The host package name is read from the
 * given Context on each call, and the daemon service is always reported as enabled.
 */
package unnamed;

import android.content.Context;

import top.drararen.blackbox.app.configuration.ClientConfiguration;

/** BlackBox client configuration for this host app. */
public final class HostConfiguration extends ClientConfiguration {
    public final Context context;

    public HostConfiguration(Context context) {
        this.context = context;
    }

    @Override
    public final String getHostPackageName() {
        String name = this.context.getPackageName();
        return name;
    }

    @Override
    public final boolean isEnableDaemonService() {
        return true;
    }
}
