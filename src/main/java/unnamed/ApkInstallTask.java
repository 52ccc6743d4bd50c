/*
 * Runs one of two jobs when execute() is called, chosen by kind. For kind 0 it copies the file at
 * path into a new cache directory and lets TypefaceCompatBase.stageSplitApks unpack it there, then
 * installs the staged base.apk into BlackBox user index. For kind 1 it opens the rejoin dialog for
 * instance index. The two constructors differ only in argument order, and that order alone sets
 * kind.
 */
package unnamed;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/** Installs a bundle from a file path, or shows the rejoin dialog; `kind` selects which. */
public final class ApkInstallTask implements Task {
    public final String path;
    public final MainActivity activity;
    public final int index;
    public final byte kind;

    /**
     * Path before index selects kind 0, the install job.
     */
    public ApkInstallTask(MainActivity activity, String path, int index) { this.kind = 0; this.activity = activity; this.path = path; this.index = index; }

    /**
     * Index before path selects kind 1, the dialog; path may be null.
     */
    public ApkInstallTask(MainActivity activity, int index, String path) { this.kind = 1; this.activity = activity; this.index = index; this.path = path; }

    @Override
    public final Object execute() {
        try {
            switch (kind) {
                case 0: {
                    // The nanoTime suffix gives each call its own directory, so staged files of
                    // separate runs stay apart.
                    File workDir = new File(activity.getCacheDir(), "midnight_bundle_" + System.nanoTime());
                    workDir.mkdirs();
                    try {
                        File input = new File(workDir, "input");
                        try (FileInputStream in = new FileInputStream(new File(path))) {
                            try (FileOutputStream out = new FileOutputStream(input)) {
                                FileUtils.copyStream(in, out, 8192);
                            }
                        }
                        // A non-null return is an error message, and nothing is installed; on
                        // null, base.apk staged in workDir is installed.
                        String error = TypefaceCompatBase.stageSplitApks(input, workDir);
                        InstallResult result;
                        if (error != null) {
                            result = new InstallResult().installError(error);
                        } else {
                            result = BlackBoxCore.get().installPackageAsUser(new File(workDir, "base.apk"), index);
                        }
                        return result;
                    } finally {
                        // Runs after the result is built and also when copying, staging or
                        // installing throws, so the copied input and staged files are removed in
                        // every case.
                        FileUtils.deleteTree(workDir);
                    }
                }
                default:
                    // Without a path the label is "instance " plus the one-based number: index 0
                    // gives "instance 1".
                    MidnightUi.showInstanceRejoinDialog(activity, index,
                            path == null ? CommonUtils.concatStringInt("instance ", index + 1) : path,
                            new MainActivityAction((byte) 9, activity, false));
                    return AdbClient.KIND_SIX;
            }
        } catch (Throwable thrown) {
            // T is inferred as an unchecked type here, so an IOException leaves execute unwrapped
            // and without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable and its stack trace are thrown
        // as is; the method never returns normally.
        throw (T) thrown;
    }
}
