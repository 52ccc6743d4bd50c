package unnamed;

import android.app.Activity;

/** A picker row whose app is an imported copy in the instance: asks before replacing it. */
public final class ImportedCopyAction implements Task {
    public final Activity activity;
    public final AppEntry entry;
    public final ValueHolder dialogHolder;
    public final Transform onPick;
    public final String pkg;

    public ImportedCopyAction(Activity activity, AppEntry entry, ValueHolder dialogHolder, Transform onPick, String pkg) {
        this.activity = activity;
        this.entry = entry;
        this.dialogHolder = dialogHolder;
        this.onPick = onPick;
        this.pkg = pkg;
    }

    @Override
    public final Object execute() {
        return new DialogAction(activity, entry, dialogHolder, onPick, pkg).execute();
    }
}
