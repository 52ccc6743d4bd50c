/*
 * Installs a package's code into the sandbox. Unless option flag 1 is set, exec rebuilds the app's
 * native library directory from the base APK and any staged splits. Then, when flag 2 is set, it
 * moves or copies the base APK to its per-package location, replaces the split APKs beside it with
 * the staged ones, and points baseCodePath at the new copy. Staged splits are found only when the
 * APK sits in a midnight_bundle_ directory. exec returns 0 on success and -1 when either phase
 * throws.
 */
package top.drararen.blackbox.core.system.pm.installer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.drararen.blackbox.core.env.BEnvironment;
import top.drararen.blackbox.core.system.pm.BPackageSettings;
import top.drararen.blackbox.entity.pm.InstallOption;
import top.drararen.blackbox.utils.FileUtils;
import top.drararen.blackbox.utils.NativeUtils;

import unnamed.DispatchingFilter;

/**
 * CopyExecutor 负责：
 * - 拷贝 base apk 和 split apk
 * - 拷贝 native lib
 * - 管理安装路径
 */
public class CopyExecutor implements Executor {
    /**
     * Filename filter for split APKs in a staging directory.
     */
    public static boolean acceptStagedSplit(File dir, String name) {
        // Accepts any name that starts with split_ and ends with .apk; the dir argument is
        // ignored.
        return isStagedSplit(dir, name);
    }

    /**
     * Filename filter for split APKs already copied next to the base APK.
     */
    public static boolean acceptCopiedSplit(File dir, String name) {
        // Uses the same name test as acceptStagedSplit.
        return isCopiedSplit(dir, name);
    }

    /**
     * Replaces the split APKs next to dest with the staged splits of src.
     */
    private static void copySplits(File src, File dest, String packageName) throws IOException {
        File baseDir = dest.getParentFile();
        // Files the filter accepts are deleted first, so splits left from an earlier install don't
        // linger; failed deletes are ignored.
        File[] files = baseDir.listFiles(new DispatchingFilter((byte) 2));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        for (File split : stagedSplits(src)) {
            File dst = new File(baseDir, split.getName());
            FileUtils.copyFile(split, dst);
            // Each copied split is made read-only, like the base APK.
            dst.setReadOnly();
        }
    }

    private static boolean isCopiedSplit(File dir, String name) {
        return name.startsWith("split_") && name.endsWith(".apk");
    }

    private static boolean isStagedSplit(File dir, String name) {
        return name.startsWith("split_") && name.endsWith(".apk");
    }

    private static List<File> stagedSplits(File apk) {
        ArrayList<File> splits = new ArrayList<>();

        // Splits are only picked up from a midnight_bundle_ staging directory holding the APK.
        File parent = apk.getParentFile();
        // For example, midnight_bundle_1/base.apk yields the sibling files the filter accepts,
        // while an APK elsewhere yields an empty list.
        if (parent != null && parent.getName().startsWith("midnight_bundle_")) {
            File[] parts = parent.listFiles(new DispatchingFilter((byte) 1));
            if (parts != null) {
                Collections.addAll(splits, parts);
            }
        }
        return splits;
    }

    @Override
    public int exec(BPackageSettings bPackageSettings, InstallOption installOption, int userId) {
        try {
            if (!installOption.isFlag(1)) {
                File apk = new File(bPackageSettings.pkg.baseCodePath);
                List<File> libSources = new ArrayList<>();
                libSources.add(apk);
                libSources.addAll(stagedSplits(apk));

                File libDir = BEnvironment.getAppLibDir(bPackageSettings.pkg.packageName);
                // The old library directory is wiped so that libraries from a previous install or
                // ABI don't remain.
                FileUtils.deleteDir(libDir);
                String abi = NativeUtils.pickAbi(libSources);
                // With no ABI picked, libraries go straight into libDir; otherwise they go into a
                // subdirectory named by isaOf for that ABI.
                File sub = abi == null ? libDir : new File(libDir, NativeUtils.isaOf(abi));
                for (File src : libSources) {
                    NativeUtils.copyNativeLib(src, abi, sub);
                }
                NativeUtils.forgetInstalledAbi(libDir);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // A native-library failure stops exec before any APK is copied.
            return -1;
        }

        // apk复制
        if (installOption.isFlag(2)) {
            File srcApk = new File(bPackageSettings.pkg.baseCodePath);
            File baseApk = BEnvironment.getBaseApkDir(bPackageSettings.pkg.packageName);
            try {
                if (installOption.isFlag(8)) {
                    // Flag 8 tries a move first and falls back to a copy when the rename reports
                    // false.
                    if (!FileUtils.renameTo(srcApk, baseApk)) {
                        FileUtils.copyFile(srcApk, baseApk);
                    }
                } else {
                    FileUtils.copyFile(srcApk, baseApk);
                }
                baseApk.setReadOnly();

                // srcApk still names the staging path after a rename, so its parent still locates
                // the staged splits.
                copySplits(srcApk, baseApk, bPackageSettings.pkg.packageName);

                // baseCodePath changes only after every copy succeeds; on an IOException it keeps
                // the source path.
                bPackageSettings.pkg.baseCodePath = baseApk.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            installOption.isFlag(1);
        }
        return 0;
    }
}
