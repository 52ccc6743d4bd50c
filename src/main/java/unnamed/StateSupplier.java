package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.InputDevice;

import com.cyrivio.cloner.MainActivity;

import java.io.File;

import top.drararen.blackbox.BlackBoxCore;

/** Supplies one of several shared values, chosen by {@link #kind}. */
public final class StateSupplier implements Task {
    public final byte kind;

    public StateSupplier(byte b) {
        this.kind = b;
    }

    @Override
    public final Object execute() {
        byte b = this.kind;
        Integer num = null;
        int i = 0;
        // Every call builds a new value; nothing is cached here.
        switch (b) {
            case 0:
                // Each call to kind 0 starts another thread, and nothing here ever quits it.
                HandlerThread handlerThread = new HandlerThread("midnight-agent");
                handlerThread.start();
                Looper thisThreadLooper = handlerThread.getLooper();
                return new Handler(thisThreadLooper);
            case 1:
                // The path uses MidnightAgent.instanceIndex as it is at call time, so a File built
                // before the index changes still names the earlier instance's file.
                return new File(BlackBoxCore.getContext().getFilesDir(), CommonUtils.concatStringInt("live/", MidnightAgent.instanceIndex));
            case 2:
                return new File(BlackBoxCore.getContext().getFilesDir(), CommonUtils.concatIntStrings(MidnightAgent.instanceIndex, "live/", ".fl"));
            case 3:
                // First touchscreen device, or 0 when there is none.
                int[] iArr = InputDevice.getDeviceIds();
                // Throws NullPointerException on a null id array instead of treating it as empty.
                iArr.getClass();
                for (int deviceId : iArr) {
                    InputDevice device = InputDevice.getDevice(deviceId);
                    if (device != null && device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN)) {
                        num = deviceId;
                        break;
                    }
                }
                // i is still 0 here, so 0 is returned both when there is no touchscreen and when
                // device 0 is the touchscreen.
                int intValue = num != null ? num.intValue() : i;
                return intValue;
            case 4:
                return new File(BlackBoxCore.getContext().getFilesDir(), CommonUtils.concatIntStrings(MidnightAgent.instanceIndex, "autoclick/", ".conf"));
            case 5:
                // First physical alphabetic keyboard, or -1 when there is none.
                int[] iArr2 = InputDevice.getDeviceIds();
                iArr2.getClass();
                int length2 = iArr2.length;
                for (; i < length2; i++) {
                    int i2 = iArr2[i];
                    InputDevice device2 = InputDevice.getDevice(i2);
                    // Keyboard type 2 is InputDevice.KEYBOARD_TYPE_ALPHABETIC; virtual devices are
                    // skipped even when alphabetic.
                    if (device2 != null && !device2.isVirtual() && device2.getKeyboardType() == 2) {
                        num = i2;
                        break;
                    }
                }
                int intValue2 = num != null ? num.intValue() : -1;
                return intValue2;
            case 6:
                return new File(new File(BlackBoxCore.getContext().getFilesDir(), "thumbs"), ".want");
            case 7:
                // Kinds 7 and 8 return the same value.
                return Absent.Companion;
            case 8:
                return Absent.Companion;
            case 9:
                // Reading MainActivity.Companion forces MainActivity's static initialisation; the
                // value itself is discarded.
                MainActivityCompanion companion = MainActivity.Companion;
                return AdbClient.KIND_SIX;
            case 10:
                // An 8×8 ARGB_8888 bitmap holds 64 pixels, which is 256 bytes.
                return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            default:
                return AdbClient.KIND_SIX;
        }
    }
}
