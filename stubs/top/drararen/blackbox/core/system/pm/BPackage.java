// Stands in for the virtual-app engine (top.drararen.blackbox): the parsed package an install works on.
package top.drararen.blackbox.core.system.pm;

public class BPackage {
    public String packageName;
    public String baseCodePath;

    public BPackage(String packageName, String baseCodePath) {
        this.packageName = packageName;
        this.baseCodePath = baseCodePath;
    }
}
