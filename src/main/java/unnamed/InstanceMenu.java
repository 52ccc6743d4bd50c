/*
 * Runs one action for a cloned-app instance, chosen by the kind byte. The two-argument constructor
 * fixes kind 7, which maps the instance's installed packages to a flag; the three-argument
 * constructor takes the kind from the caller. Kinds 0 to 6 carry out the menu actions and return
 * AdbClient.KIND_SIX. Any other kind builds the seven-entry menu, whose entries are new instances
 * of this class with kinds 0 to 6. Kind 0 hands a new kind 7 instance to AppListBuilder.executor
 * and passes its result to an InstanceResultHandler.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyrivio.cloner.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import top.drararen.blackbox.BlackBoxCore;

public final class InstanceMenu implements BusyAction {
    public final byte kind;
    public final int instance;
    public final MainActivity host;

    /**
     * Always creates kind 7, the package-listing loader that the clone-from-device action submits.
     */
    public InstanceMenu(int instance, MainActivity host) {
        kind = 7;
        this.instance = instance;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    // The title numbers instances from one, so instance 0 reads "Clone into
                    // instance 1".
                    String title = CommonUtils.concatStringInt("Clone into instance ", instance + 1);
                    InstanceMenu loader = new InstanceMenu(instance, host);
                    InstanceResultHandler onLoaded = new InstanceResultHandler(host, instance, (byte) 2);
                    // The loader is handed to AppListBuilder.executor instead of running inline.
                    // TaskRunnable receives the loader's invoke, the title, and the kind 2 result
                    // handler.
                    AppListBuilder.executor.execute(new TaskRunnable(host, loader::invoke, null, title, null, onLoaded, (byte) 0));
                    return AdbClient.KIND_SIX;
                }
            case 1:
                {
                    MainActivity host = this.host;
                    // The target instance is kept both on the activity and in preferences under
                    // pending_import_user before the picker opens with request code 41.
                    int instance = host.pendingImportUser = this.instance;
                    host.prefs().edit().putInt("pending_import_user", instance).apply();
                    host.openFilePicker(41);
                    return AdbClient.KIND_SIX;
                }
            case 2:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    host.pickGameForInstance(instance, new MainActivityAction((byte) 12, host, false));
                    return AdbClient.KIND_SIX;
                }
            case 3:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    host.pickAccountForInstance(instance, new MainActivityAction((byte) 14, host, false));
                    return AdbClient.KIND_SIX;
                }
            case 4:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    host.showInstanceOptions(instance, new MainActivityAction((byte) 13, host, false));
                    return AdbClient.KIND_SIX;
                }
            case 5:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    host.openAutoExecEditor(instance);
                    return AdbClient.KIND_SIX;
                }
            case 6:
                {
                    MainActivity host = this.host;
                    int instance = this.instance;
                    // confirmRemoveInstances takes a list, so the single instance is wrapped in a
                    // one-element list.
                    host.confirmRemoveInstances(ListUtils.listOf(instance));
                    return AdbClient.KIND_SIX;
                }
            case 7:
                {
                    // maps each package installed in the instance to whether its apk path lies under this app's package
                    int instance = this.instance;
                    Context context = this.host;
                    Iterable installedApplications = BlackBoxCore.get().getInstalledApplications(0, instance);
                    // The capacity comes from hashCapacityFor applied to the iterable's size and
                    // is never below 16; a computed 12, for example, becomes 16.
                    int capacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(installedApplications));
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    // LinkedHashMap keeps the packages in the order the installed-application list
                    // returned them.
                    Map map = new LinkedHashMap<>(initialCapacity);
                    for (ApplicationInfo info : (Iterable<ApplicationInfo>) installedApplications) {
                        String packageName = info.packageName;
                        String sourceDir = info.sourceDir;
                        // The value is true only when sourceDir is non-null and contains this
                        // app's package name as a whole path segment; for package a.b, the path
                        // must contain /a.b/.
                        map.put(packageName,
                                sourceDir != null && StringUtils.contains(sourceDir, "/" + context.getPackageName() + "/", false));
                    }
                    return map;
                }
            default:
                {
                    // The array order fixes the menu order, and each label is paired with the
                    // action that runs when it is selected.
                    Pair[] entries = new Pair[7];
                    MainActivity host = this.host;
                    int instance = this.instance;
                    entries[0] = new Pair("Clone from device", new InstanceMenu(host, instance, (byte) 0));
                    entries[1] = new Pair("Import file", new InstanceMenu(host, instance, (byte) 1));
                    entries[2] = new Pair("Game\u2026", new InstanceMenu(host, instance, (byte) 2));
                    entries[3] = new Pair("Account\u2026", new InstanceMenu(host, instance, (byte) 3));
                    entries[4] = new Pair("Settings\u2026", new InstanceMenu(host, instance, (byte) 4));
                    entries[5] = new Pair("Auto-execute\u2026", new InstanceMenu(host, instance, (byte) 5));
                    entries[6] = new Pair("Remove instance", new InstanceMenu(host, instance, (byte) 6));
                    return ListUtils.asFixedList(entries);
                }
        }
    }

    public InstanceMenu(MainActivity host, int instance, byte kind) {
        this.kind = kind;
        this.host = host;
        this.instance = instance;
    }
}
