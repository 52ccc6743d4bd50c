package unnamed;

import com.cyrivio.cloner.MainActivity;

/** Opens an app other than the game client in an instance. */
public final class InstanceTask implements Runnable {
    public final MainActivity activity;
    public final int instance;
    public final String packageName;
    public final byte kind;

    public InstanceTask(MainActivity activity, int instance, String packageName, byte kind) {
        this.activity = activity;
        this.instance = instance;
        this.packageName = packageName;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!AdbClient.launchInstance(activity, instance, packageName, null, 8)) {
            activity.showMessage("Could not open " + packageName + " in instance " + (instance + 1));
        }
    }
}
