// Stands in for the virtual-app engine (top.drararen.blackbox): the install state of one package.
package top.drararen.blackbox.core.system.pm;

public class BPackageSettings {
    public BPackage pkg;

    public BPackageSettings(BPackage pkg) {
        this.pkg = pkg;
    }
}
