package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * One profile install: where it reads from and writes to, the profile version this SDK wants
 * (null when unsupported), and the entries and bytes between the steps. Results go to the
 * listener through the executor.
 */
public final class BaselineProfileStrategy {
    public final AssetManager assets;
    public final Executor executor;
    public final ResultListener listener;
    public final String fileName;
    public final File directory;
    public final byte[] desiredVersion;
    public boolean loaded;
    public BaselineProfileEntry[] entries;
    public byte[] cachedBytes;

    public BaselineProfileStrategy(AssetManager assets, Executor executor, ResultListener listener, String fileName, File directory) {
        this.assets = assets;
        this.executor = executor;
        this.listener = listener;
        this.fileName = fileName;
        this.directory = directory;
        this.desiredVersion = desiredVersion(Build.VERSION.SDK_INT);
    }

    /** The profile format version an SDK reads: from 24 (N) to 34; other SDKs get null. */
    public static byte[] desiredVersion(int sdk) {
        switch (sdk) {
            case 24:
            case 25:
                return MidnightHelper.profileVersionPlain;
            case 26:
                return MidnightHelper.profileVersionInlineCaches;
            case 27:
                return MidnightHelper.profileVersionInterleaved;
            case 28:
            case 29:
            case 30:
                return MidnightHelper.profileVersionCompressed;
            case 31:
            case 32:
            case 33:
            case 34:
                return MidnightHelper.profileVersionSectioned;
            default:
                return null;
        }
    }

    /** Hands code and data to the listener on the executor. */
    public final void enqueue(int code, Object data) {
        this.executor.execute(new DeferredCall(this, code, (Serializable) data));
    }

    /** Opens an asset of the APK as a file stream; a missing asset throws FileNotFoundException. */
    public final FileInputStream openAssetStream(AssetManager assets, String name) throws IOException {
        return assets.openFd(name).createInputStream();
    }
}
