/*
 * Runs one dashboard command, chosen by a byte code, against the shared InstanceDashboard, reading
 * the host's prefs, activity and views fields to act on the UI directly. The commands toggle the
 * focus layout, open a link, show the start, customize and close-all dialogs, rejoin stopped
 * instances, refresh, and list live instance indices. Only code 10 returns data, a list of Integer
 * indices; every other path returns AdbClient.KIND_SIX.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.session.SessionHost;

import java.util.ArrayList;

/**
 * Runs one dashboard action chosen by the action code. Code 10 returns a list of instance ids;
 * every other code returns AdbClient.KIND_SIX.
 */
public final class ActionTask implements Task {
    /**
     * Selects the branch in execute; any value outside 0 to 10 takes the default path.
     */
    public final byte action;
    public final InstanceDashboard host;

    public ActionTask(InstanceDashboard host, byte action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final Object execute() {
        byte action = this.action;
        InstanceDashboard host = this.host;
        switch (action) {
            case 0:
                SharedPreferences prefs = host.prefs;
                // Flips the stored flag; with no saved value it reads false, so the first call
                // stores true. The panel is laid out again right after, so the change shows at
                // once.
                boolean wide = !prefs.getBoolean("ui_focus_wide", false);
                prefs.edit().putBoolean("ui_focus_wide", wide).apply();
                host.layoutFocusPanel(true);
                return AdbClient.KIND_SIX;
            case 1:
                Context activity = host.activity;
                // A failure to open the link, such as no app handling the view intent, is
                // swallowed and the action still completes.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://discord.gg/exampleinvite")).addFlags(268435456));
                } catch (Throwable th) {
                }
                return AdbClient.KIND_SIX;
            case 2:
                // Codes 2 and 4 both open the start dialog.
                host.activity.showStartDialog();
                return AdbClient.KIND_SIX;
            case 3:
                ViewFactory dialogBuilder = host.views;
                LinearLayout root = dialogBuilder.createColumn(20, 16);
                Context activity2 = host.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                ScrollView scrollView = new ScrollView(activity2);
                scrollView.addView(root);
                AlertDialog dialog = builder.setView(scrollView).create();
                // The dialog is created before its contents are filled, so the builder receives
                // the dialog it belongs to; the column sits in a ScrollView so long content can
                // scroll.
                InstanceDashboard.buildCustomizeDialog(root, host, dialog);
                dialog.setOnDismissListener(new DismissAction(host, (byte) 2));
                dialog.show();
                // The target width is 560 dp, so the check below needs a screen wider than about
                // 608 dp in pixels before the cap applies; otherwise the dialog keeps its default
                // size.
                int dialogWidth = dialogBuilder.dp(560);
                // Only cap the dialog width when the screen leaves a margin around it
                if (activity2.getResources().getDisplayMetrics().widthPixels > dialogBuilder.dp(48) + dialogWidth) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // A height of -2 keeps the window wrapping its content while the width is
                        // fixed.
                        window.setLayout(dialogWidth, -2);
                    }
                }
                return AdbClient.KIND_SIX;
            case 4:
                host.activity.showStartDialog();
                return AdbClient.KIND_SIX;
            case 5:
                InstanceManager instanceManager = InstanceManager.INSTANCE;
                Context activity3 = host.activity;
                // Each id is looked up twice: its live state comes from InstanceManager, and its
                // rejoin target comes from the bound account or, when no account is bound, from
                // the per-instance key in the shared preferences file.
                ArrayList ids = AdbClient.getActiveInstances(activity3);
                int n = 0;
                for (Object obj : ids) {
                    int intValue = ((Number) obj).intValue();
                    InstanceStatus instanceStatus = InstanceManager.stateOf(intValue).state;
                    Account account = new AccountVault(activity3).findByInstance(intValue);
                    JoinTarget experienceLink = null;
                    if (account != null) {
                        experienceLink = Theme.parseSavedEntry(account.target);
                    } else {
                        experienceLink = Theme.parseSavedEntry(activity3.getApplicationContext().getSharedPreferences("midnight", 0).getString("target_" + intValue, null));
                    }
                    // Without a saved target only disconnected instances are rejoined
                    boolean z = experienceLink == null ? instanceStatus == InstanceStatus.DISCONNECTED : instanceStatus == InstanceStatus.DISCONNECTED || instanceStatus == InstanceStatus.LEFT_GAME || instanceStatus == InstanceStatus.HOME;
                    // For example, instance 1 DISCONNECTED with no target is queued, instance 2 at
                    // HOME with a saved target is queued, and instance 3 at HOME with no target is
                    // skipped, so n ends at 2.
                    if (z) {
                        InstanceManager.queueLaunch(intValue, "rejoin all");
                        n++;
                    }
                }
                // The session host is started once, after all launches are queued, and only if at
                // least one was queued.
                if (n > 0) {
                    SessionHost sessionHost = SessionHost.instance;
                    MidnightHelper.startSessionHost(activity3);
                }
                host.activity.showMessage(n == 0 ? "Nothing needs a rejoin" : CommonUtils.concatIntStrings(n, "Rejoining ", ", one at a time"));
                return AdbClient.KIND_SIX;
            case 6:
                // Closing happens only when the user confirms: the positive button hands off to
                // DialogClickListener code 2, and Cancel just dismisses.
                new AlertDialog.Builder(host.activity).setTitle("Close all instances?").setMessage("Closes Roblox in every instance. Auto-rejoin leaves them closed until you start them again with ▶; its setting is kept.").setPositiveButton("Close all", new DialogClickListener(host, (byte) 2)).setNegativeButton("Cancel", null).show();
                return AdbClient.KIND_SIX;
            case 7:
                // Codes 7, 8 and 9 all just refresh the dashboard.
                host.refresh();
                return AdbClient.KIND_SIX;
            case 8:
                host.refresh();
                return AdbClient.KIND_SIX;
            case 9:
                host.refresh();
                return AdbClient.KIND_SIX;
            case 10:
                // Keeps only the instances the host reports as live, then maps each one to its
                // index, presizing the list from the filtered count.
                Iterable iterable = host.listInstances();
                ArrayList filter = new ArrayList();
                for (Object element : iterable) {
                    if (host.isLive((InstanceRef) element)) {
                        filter.add(element);
                    }
                }
                ArrayList destination = new ArrayList(CollectionUtilsKt.sizeOrDefault(filter));
                for (Object item : filter) {
                    destination.add(Integer.valueOf(((InstanceRef) item).index));
                }
                return destination;
            default:
                // Clears the cached layout signature, and refreshes only while the app is in the
                // foreground.
                host.lastLayoutSignature = "";
                ValueTriple appState = MainActivity.lastAdbCheck;
                if (MidnightHelper.isInForeground()) {
                    host.refresh();
                }
                return AdbClient.KIND_SIX;
        }
    }
}
