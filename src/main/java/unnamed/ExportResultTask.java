package unnamed;

import android.app.AlertDialog;

import com.cyrivio.cloner.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The account export. showExportDialog asks for the format and checks the accounts on a worker
 * (WebhookPostTask kind 7); run() then copies the checked accounts in that format and tells how
 * many were left out as signed out or not checked.
 */
public final class ExportResultTask implements Runnable {
    public final BackspaceCounter flagged;
    public final BackspaceCounter skipped;
    public final List bindings;
    public final MainActivity activity;
    public final List accounts;
    public final ExportFormat format;
    public final byte kind;

    public ExportResultTask(BackspaceCounter flagged, BackspaceCounter skipped, List bindings, MainActivity activity, List accounts, ExportFormat format, byte kind) {
        this.flagged = flagged;
        this.skipped = skipped;
        this.bindings = bindings;
        this.activity = activity;
        this.accounts = accounts;
        this.format = format;
        this.kind = kind;
    }

    public static void showExportDialog(MainActivity activity) {
        List accounts = activity.accounts().loadAccounts();
        if (accounts.isEmpty()) {
            activity.showMessage("No accounts yet");
            return;
        }
        ExportFormat[] formats = ExportFormat.values();
        String[] labels = new String[formats.length];
        for (int i = 0; i < formats.length; i++) labels[i] = formats[i].title + "\n" + formats[i].description;
        new AlertDialog.Builder(activity).setTitle("Copy cookies")
                .setItems(labels, (d, which) -> {
                    activity.showMessage("Checking " + accounts.size() + (accounts.size() == 1 ? " account\u2026" : " accounts\u2026"));
                    activity.backgroundExecutor.execute(new WebhookPostTask(accounts, activity, formats[which], (byte) 7));
                })
                .setNegativeButton("Cancel", null).show();
    }

    /** The text of the checked accounts in the chosen format. */
    public static String format(List bindings, ExportFormat format) throws Exception {
        if (format == ExportFormat.JSON) {
            JSONArray array = new JSONArray();
            for (Object item : bindings) {
                Binding b = (Binding) item;
                array.put(new JSONObject().put("name", b.account.username).put("userId", b.account.userId).put("cookie", b.cookie)
                        .put("game", b.account.target == null ? JSONObject.NULL : b.account.target)
                        .put("note", b.account.note == null ? JSONObject.NULL : b.account.note));
            }
            return array.toString(2);
        }
        StringBuilder text = new StringBuilder();
        for (Object item : bindings) {
            Binding b = (Binding) item;
            if (text.length() > 0) text.append('\n');
            if (format == ExportFormat.USER) text.append(b.account.username).append(':');
            text.append(b.cookie);
        }
        return text.toString();
    }

    @Override
    public final void run() {
        StringBuilder left = new StringBuilder();
        if (flagged.count > 0) left.append(" \u00B7 ").append(flagged.count).append(" signed out, left out");
        if (skipped.count > 0) left.append(" \u00B7 ").append(skipped.count).append(" could not be checked");
        if (bindings.isEmpty()) {
            activity.showMessage("Nothing copied".concat(left.toString()));
            activity.reloadPage(2);
            return;
        }
        try {
            ClipboardUtil.copySensitive(activity, "Roblox cookies", format(bindings, format));
        } catch (Exception e) {
            activity.showMessage("Could not copy the accounts");
            return;
        }
        activity.showMessage("Copied " + bindings.size() + (bindings.size() == 1 ? " account" : " accounts") + left);
        activity.reloadPage(2);
    }
}
