/*
 * Finishes a pick made for cloning into an instance. Kind 0 takes a package name, asks the
 * controller to load that app's info again, and clones the result, or shows a message if nothing
 * comes back. Any other kind casts its input to an imported file entry and clones it. Both
 * branches pass the same sources list to the controller and return AdbClient.KIND_SIX.
 */
package unnamed;

import java.util.ArrayList;

// kind 0 receives a package name, any other kind an imported file entry
public final class AppPickHandler implements Callback, Transform {
    public final byte kind;
    public final InstanceManager2 controller;
    public final ArrayList sources;

    public AppPickHandler(InstanceManager2 controller, ArrayList sources, byte kind) {
        this.kind = kind;
        this.controller = controller;
        this.sources = sources;
    }

    @Override
    public final Object apply(Object o) {
        // Callback and Transform share one body, so both entry points behave the same.
        return invoke(o);
    }

    @Override
    public final Object invoke(Object o) {
        ArrayList sources = this.sources;
        InstanceManager2 controller = this.controller;
        switch (this.kind) {
            case 0:
                {
                    String packageName = (String) o;
                    AppEntry entry = (AppEntry) controller.loadAppInfo(packageName);
                    // A null result means the package could not be loaded again, so the clone is
                    // skipped and the user sees a message instead.
                    if (entry != null) {
                        controller.cloneApp(entry, sources);
                    } else {
                        controller.activity.showMessage("That app is no longer on the device");
                    }
                    return AdbClient.KIND_SIX;
                }
            default:
                {
                    ImportedFileEntry entry = (ImportedFileEntry) o;
                    controller.cloneFile(entry, sources);
                    return AdbClient.KIND_SIX;
                }
        }
    }
}
