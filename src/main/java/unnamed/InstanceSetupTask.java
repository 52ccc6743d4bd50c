package unnamed;

import android.widget.FrameLayout;

import com.cyrivio.cloner.MainActivity;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Mode 0 opens the file picker with a callback. Any other mode first queues an app-choice task on
 * the shared executor, whose follow-up is a mode 0 task with the same values.
 */
public final class InstanceSetupTask implements Task {
    public final byte mode;
    public final InstanceManager2 activity;
    public final ValueHolder first;
    public final ValueHolder second;
    public final FrameLayout container;

    public InstanceSetupTask(InstanceManager2 activity, ValueHolder first, ValueHolder second, FrameLayout container, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.container = container;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0: {
                AppSection section = new AppSection(this.first, this.second, this.container, this.activity);
                MainActivity mainActivity = this.activity.activity;
                // The callback is stored before the picker opens so the picker's result can reach
                // it.
                mainActivity.pendingFileCallback = new UiCallback(this.activity, section, (byte) 1);
                mainActivity.openFilePicker(45);
                return AdbClient.KIND_SIX;
            }
            default: {
                ThreadPoolExecutor executor = AppListBuilder.executor;
                MainActivity activity = this.activity.activity;
                StateSupplier stateSupplier = new StateSupplier((byte) 8);
                InstanceSetupTask next = new InstanceSetupTask(this.activity, this.first, this.second, this.container, (byte) 0);
                AppSection section = new AppSection(this.activity, this.first, this.second, this.container);
                AppListBuilder.executor.execute(new TaskRunnable(activity, stateSupplier, next, "App for the new instances", "No app", section, (byte) 0));
                return AdbClient.KIND_SIX;
            }
        }
    }
}
