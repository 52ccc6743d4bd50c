package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.accounts.LoginActivity;

/**
 * One of MainActivity's small actions, picked by kind: refreshes after dialogs (9, 10, 12–14), the
 * changelog (17), support (20), setup (21, 22), diagnostics (23), webhook link and test (24, 25),
 * and the main screen's own steps (26 and up).
 */
public final class MainActivityAction implements Task, SetupCallback {
    public final byte kind;
    public final MainActivity activity;
    public final boolean flag;

    public MainActivityAction(byte kind, MainActivity activity, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    public MainActivityAction(MainActivity activity, byte kind) {
        this(kind, activity, false);
    }

    @Override
    public final void dismiss() {
        activity.showTab(3);
    }

    @Override
    public final Object execute() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 9:
            case 10:
            case 12:
            case 13:
            case 14: {
                if (activity.currentTab() == 0) {
                    if (activity.homePage != null) {
                        activity.homePage.refresh();
                    }
                } else {
                    activity.reloadPage(activity.currentTab());
                }
                break;
            }
            case 17: {
                ViewFactory ui = activity.ui();
                LinearLayout column = ui.createColumn(22, 6);
                LegalDocs.renderMarkdown(ui, Theme.readChangelog(activity), column);
                ScrollView scroll = new ScrollView(activity);
                scroll.addView(column);
                new AlertDialog.Builder(activity).setTitle("All changes").setView(scroll).setPositiveButton("OK", null).show();
                break;
            }
            case 20: {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/exampleinvite")));
                } catch (Exception ignored) {
                }
                break;
            }
            case 21:
            case 22: {
                SetupScreen setup = new SetupScreen(activity, false, kind == 22, this);
                activity.showFullPage(setup.view, () -> {
                    activity.showTab(3);
                    return AdbClient.KIND_SIX;
                });
                break;
            }
            case 23: {
                activity.showTab(0);
                activity.mainHandler.post(new MainActionTask(activity, (byte) 0));
                break;
            }
            case 24: {
                EditText field = new EditText(activity);
                field.setSingleLine();
                field.setHint("https://discord.com/api/webhooks/\u2026");
                String current = WebhookClient.getWebhookUrl(activity);
                if (current != null) {
                    field.setText(current);
                }
                LinearLayout box = activity.ui().createColumn(20, 8);
                box.addView(field);
                new AlertDialog.Builder(activity).setTitle("Webhook link").setView(box)
                        .setPositiveButton("Save", (d, w) -> {
                            if (!WebhookClient.setWebhookUrl(activity, field.getText().toString().trim())) {
                                activity.showMessage("Not a webhook link");
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setOnDismissListener(new DismissAction(activity, (byte) 1)).show();
                break;
            }
            case 25: {
                String url = WebhookClient.getWebhookUrl(activity);
                if (url == null) {
                    activity.showMessage("Set a webhook link first");
                    break;
                }
                activity.showMessage("Sending a test\u2026");
                WebhookCallback callback = result -> activity.showMessage((String) result.second);
                new Thread(new WebhookPostTask(url, activity, callback, (byte) 11), "midnight-webhook-test").start();
                break;
            }
            case 26: {
                activity.dismissSplash();
                break;
            }
            case 27: {
                new AddInstanceDialog(new InstanceManager2(activity, activity.ui(), new MainActivityAction(activity, (byte) 32)), (byte) 0).execute();
                break;
            }
            case 28: {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            }
            case 29: {
                activity.settingsPage = null;
                activity.settingsSlideDirection = -1;
                activity.showTab(3);
                break;
            }
            case 31: {
                activity.showMessage("Checking for updates\u2026");
                UpdateManager.startUpdateCheck(UpdateManager.INSTANCE, activity, false, new ScreenAction(activity, (byte) 10), 0);
                break;
            }
            default: {
                // Leaves the auto-execute editor for the Instances tab.
                activity.showTab(1);
                break;
            }
        }
        return AdbClient.KIND_SIX;
    }
}
