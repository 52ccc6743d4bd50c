package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyrivio.cloner.MainActivity;

/** The app picked in an instance's "Clone from device" picker: clones the device's copy into that instance. */
public final class InstanceResultHandler implements Transform {
    public final MainActivity host;
    public final int instance;
    public final byte kind;

    public InstanceResultHandler(MainActivity host, int instance, byte kind) {
        this.host = host;
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object picked) {
        ApplicationInfo info;
        try {
            info = host.getPackageManager().getApplicationInfo((String) picked, 0);
        } catch (PackageManager.NameNotFoundException e) {
            host.showMessage("That app is no longer on the device");
            return AdbClient.KIND_SIX;
        }
        return new InstallTask2(host, instance, info).execute();
    }
}
