/*
 * Runs one action, chosen by the action byte, for the main activity. Actions 0 and 3 act only
 * while tab 0 is current, and actions 2 and 4 only while tab 2 is current. Action 0 opens a
 * one-time diagnostics dialog whose output a worker thread receives. Action 1 checks the shell
 * connection with an echo and posts the result through mainHandler. Actions 2 and 4 reshow tab 2,
 * and 3 refreshes the dashboard. Action 5 clears the dashboard's app-name cache and switches to
 * tab 1. Any other value queues a launch for each stopped instance that has the client package
 * installed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import top.drararen.blackbox.BlackBoxCore;

public final class MainActionTask implements Runnable {
    public final byte action;
    public final MainActivity activity;

    public MainActionTask(MainActivity activity, byte action) {
        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only action 1 reads or changes this.
        boolean adbOk = true;
        switch(this.action) {
            case 0: {
                if(activity.currentTab() != 0) {
                    return;
                }

                InstanceDashboard dashboard = activity.homePage;
                if(dashboard == null) {
                    return;
                }

                MainActivity host = dashboard.activity;
                ViewFactory views = dashboard.views;
                // Once diagnosticsShown is set, later runs return early, so only one diagnostics
                // dialog is built.
                if(dashboard.diagnosticsShown) {
                    return;
                }

                dashboard.diagnosticsShown = true;
                ViewGroup column = views.createColumn(18, 14);
                column.addView(ViewFactory.createTextView(views, "Diagnostics", 21f, 0, true, 20));
                TextView hint = ViewFactory.createTextView(dashboard.views, "Keep Midnight on Sessions while it measures. About 5 s, plus 3 s per running instance.", 12.5f, Theme.colorHighlight, false, 56);
                LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                hintParams.topMargin = views.dp(4);
                column.addView(hint, hintParams);
                TextView output = ViewFactory.createTextView(dashboard.views, "", 10.5f, Theme.colorAccent, false, 40);
                output.setTextIsSelectable(true);
                LinearLayout.LayoutParams outputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                outputParams.topMargin = views.dp(10);
                column.addView(output, outputParams);
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                ScrollView scroll = new ScrollView(host);
                scroll.addView(column);
                AlertDialog dialog = builder.setView(scroll).setNeutralButton("Copy", null).setPositiveButton("Close", null).create();
                // Touches outside the dialog do not close it, so it stays up while the measurement
                // runs.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // getButton is called after show(), since the button does not exist before then.
                View copyButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // Copy starts disabled. ImageTask receives this button together with the hint and
                // output views.
                copyButton.setEnabled(false);
                copyButton.setOnClickListener(new ActionClickListener(dashboard, output, ((byte)4)));
                new Thread(new ImageTask(dashboard, hint, output, copyButton, ((byte)4)), "midnight-diagnostics").start();
                break;
            }
            case 1: {
                // Runs echo ok with a 4000 ms timeout. The check passes only when the reply is
                // non-null and contains ok.
                String reply = AdbClient.KIND_FOUR.execShell(this.activity, "echo ok", 4000, false);
                if(reply == null || !StringUtils.contains(reply, "ok", false)) {
                    adbOk = false;
                }

                // The message is the route that answered, or the cause of the failure.
                String message = adbOk ? AdbClient.adbRoute : reply == null ? AdbClient.adbFailure : reply;
                // Stamped with elapsedRealtime, a monotonic clock that wall-clock changes do not
                // affect.
                MainActivity.lastAdbCheck = new ValueTriple(adbOk, message, SystemClock.elapsedRealtime());
                // BackgroundTask2 runs on mainHandler's thread with the same message and result
                // that were stored.
                this.activity.mainHandler.post(new BackgroundTask2(((byte)0), this.activity, message, adbOk));
                break;
            }
            case 2: {
                if(activity.currentTab() != 2) {
                    return;
                }

                activity.showTabGuarded(2);
                break;
            }
            case 3: {
                if(activity.currentTab() != 0) {
                    return;
                }

                InstanceDashboard dashboard = activity.homePage;
                if(dashboard != null) {
                    dashboard.refresh();
                }

                break;
            }
            case 4: {
                if(activity.currentTab() != 2) {
                    return;
                }

                activity.showTabGuarded(2);
                break;
            }
            case 5: {
                InstanceDashboard dashboard = activity.homePage;
                if(dashboard != null) {
                    // The cache is cleared before showTab(1), so that tab starts from fresh app
                    // names.
                    dashboard.appNameCache.clear();
                }

                activity.showTab(1);
                break;
            }
            default: {
                ArrayList instances = AdbClient.getActiveInstances(this.activity);
                int count = instances.size();
                int queued = 0;
                int index = 0;
                nextInstance:
                while(index < count) {
                    Object item = instances.get(index);
                    index++;
                    // Each list item is read as a Number and used as a user id.
                    int userId = ((Number) item).intValue();
                    try {
                        // An instance is skipped when its installed list is empty, when the list
                        // lacks the client package, or when the lookup throws.
                        List<ApplicationInfo> installed = BlackBoxCore.get().getInstalledApplications(0, userId);
                        if(installed.isEmpty()) {
                            continue;
                        }

                        // Only instances that have the client installed
                        Iterator<ApplicationInfo> iterator = installed.iterator();
                        // Advances until a package name matches. When the iterator runs out first,
                        // the outer loop moves to the next instance.
                        do {
                            if(!iterator.hasNext()) {
                                continue nextInstance;
                            }
                        } while(!TypefaceCompatBase.objectsEqual(iterator.next().packageName, "com.roblox.client"));
                    }
                    catch(Throwable e) {
                        continue;
                    }

                    // A launch is queued only for an instance that is stopped, not already in the
                    // queue and not running, so a repeated start-all does not queue it twice.
                    if(InstanceManager.stateOf(userId).state == InstanceStatus.STOPPED && InstanceManager.queuePosition(userId) <= 0
                            && !BlackBoxCore.get().isPackageRunning("com.roblox.client", userId)) {
                        InstanceManager.queueLaunch(userId, "start all");
                        ++queued;
                    }
                }

                // startHost is called even when nothing was queued.
                MidnightHelper.startHost(this.activity);
                Log.i("Midnight", "start all: " + queued + " instances queued");
                // Zero queued shows the already-running message; any other count is placed into
                // the starting message.
                this.activity.showMessage((queued == 0 ? "Everything is already running" : CommonUtils.concatIntStrings(queued, "Starting ", ", one at a time")));
            }
        }
    }
}
