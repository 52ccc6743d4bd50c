package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

/** "Close all" in the Sessions confirmation (kind 2): closes the game in every instance on a worker. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final InstanceDashboard dashboard;
    public final byte kind;

    public DialogClickListener(InstanceDashboard dashboard, byte kind) {
        this.dashboard = dashboard;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        var activity = dashboard.activity;
        activity.executor.execute(() -> {
            ArrayList instances = AdbClient.getActiveInstances(activity);
            for (Object id : instances) {
                AdbClient.stopInstance(activity, "com.roblox.client", ((Number) id).intValue());
            }
            activity.showMessage(instances.isEmpty() ? "Nothing to close" : "Closed " + instances.size() + (instances.size() == 1 ? " instance" : " instances"));
            activity.mainHandler.post(new PostAction(dashboard, (byte) 2));
        });
    }
}
