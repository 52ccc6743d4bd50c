/*
 * Runs one of two steps of picking the app for new instances, chosen by mode. The default mode
 * submits a TaskRunnable to the shared executor that carries a mode 0 copy of this task, with
 * labels for the picker and its empty case. Mode 0 stores a UiCallback on the activity and opens a
 * file picker with request code 45. Both modes return AdbClient.KIND_SIX.
 */
package unnamed;

import android.widget.FrameLayout;

import com.cyrivio.cloner.MainActivity;

public final class InstanceSetupTask implements Task {
    public final byte mode;
    public final InstanceManager2 manager;
    public final ValueHolder appHolder;
    public final ValueHolder dialogHolder;
    public final FrameLayout container;

    public InstanceSetupTask(InstanceManager2 manager, ValueHolder appHolder, ValueHolder dialogHolder, FrameLayout container, byte mode) {
        this.mode = mode;
        this.manager = manager;
        this.appHolder = appHolder;
        this.dialogHolder = dialogHolder;
        this.container = container;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0: {
                AppSection section = new AppSection(this.appHolder, this.dialogHolder, this.container, this.manager);
                MainActivity activity = this.manager.activity;
                // The callback is stored before the picker opens, so it is already set when a
                // result comes back.
                activity.pendingFileCallback = new UiCallback(this.manager, section, (byte) 1);
                activity.openFilePicker(45);
                return AdbClient.KIND_SIX;
            }
            default: {
                MainActivity activity = this.manager.activity;
                StateSupplier stateSupplier = new StateSupplier((byte) 8);
                // The follow-up task reuses the same manager, holders and container, so both steps
                // act on shared state.
                InstanceSetupTask next = new InstanceSetupTask(this.manager, this.appHolder, this.dialogHolder, this.container, (byte) 0);
                AppSection section = new AppSection(this.manager, this.appHolder, this.dialogHolder, this.container);
                AppListBuilder.executor.execute(new TaskRunnable(activity, stateSupplier, next, "App for the new instances", "No app", section, (byte) 0));
                return AdbClient.KIND_SIX;
            }
        }
    }
}
