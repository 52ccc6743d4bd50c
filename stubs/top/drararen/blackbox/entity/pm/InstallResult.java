// Stands in for the virtual-app engine (top.drararen.blackbox): the result of an install.
package top.drararen.blackbox.entity.pm;

public class InstallResult {
    public boolean success = true;
    public String packageName;
    public String msg;

    public InstallResult installError(String msg) {
        this.msg = msg;
        this.success = false;
        return this;
    }

    public InstallResult installError(String packageName, String msg) {
        this.packageName = packageName;
        return installError(msg);
    }

    @Override
    public String toString() {
        return "InstallResult{success=" + success + ", packageName=" + packageName + ", msg=" + msg + "}";
    }
}
