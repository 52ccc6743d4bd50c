package unnamed;

import java.io.File;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/** An app file staged by TypefaceCompatBase.stageInstallFile: base.apk and its splits in a midnight_bundle_ folder. */
public final class ImportedFileEntry extends CloneableApp {
    public final File stage;
    public final String pkg;

    public ImportedFileEntry(StagedApp staged) {
        super(staged.label, staged.versionName);
        this.stage = staged.stage;
        this.pkg = staged.packageName;
    }

    @Override
    public final String packageName() {
        return pkg;
    }

    @Override
    public final InstallResult installInto(int instance) {
        return BlackBoxCore.get().installPackageAsUser(new File(stage, "base.apk"), instance);
    }

    /** Deletes the staged folder. */
    @Override
    public final void release() {
        FileUtils.deleteTree(stage);
    }
}
