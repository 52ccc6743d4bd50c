// Stands in for the virtual-app engine (top.drararen.blackbox): the host app's configuration.
package top.drararen.blackbox.app.configuration;

public abstract class ClientConfiguration {
    public abstract String getHostPackageName();

    public boolean isEnableDaemonService() {
        return false;
    }
}
