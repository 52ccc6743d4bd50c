/*
 * Runs one of two actions on a com.roblox.client instance, chosen by which constructor built it.
 * The (instance, host) form brings that instance to the front and shows a message if it is not
 * running. The (host, instance) form stops the instance through AdbClient and then posts a
 * PostAction of kind 2 to the main handler.
 */
package unnamed;

import com.cyrivio.cloner.MainActivity;

import top.drararen.blackbox.BlackBoxCore;

public final class RobloxLaunchTask implements Runnable {
    public final int instance;

    public final InstanceDashboard host;
    public final byte kind;

    public RobloxLaunchTask(final int instance, final InstanceDashboard host) {
        super();
        this.kind = 0;
        this.instance = instance;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (!BlackBoxCore.getBActivityManager().moveToFront("com.roblox.client", this.instance)) {
                    // instance is zero-based, so the message adds 1; for example, 0 shows as
                    // "Instance 1".
                    this.host.activity.showMessage("Instance " + (this.instance + 1) + " is not running");
                }
                return;
            default: {
                final MainActivity activity = this.host.activity;
                AdbClient.stopInstance(activity, "com.roblox.client", this.instance);
                activity.mainHandler.post(new PostAction(this.host, (byte) 2));
                return;
            }
        }
    }

    public RobloxLaunchTask(final InstanceDashboard host, final int instance) {
        this.kind = 1;

        this.host = host;
        this.instance = instance;
    }
}
