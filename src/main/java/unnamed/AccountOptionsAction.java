package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;

/** One entry of an account's menu: 1 Game…, 2 Assign to instance…, 3 Check, 4 Copy cookie, 5 Remove. */
public final class AccountOptionsAction implements BusyAction {
    public final MainActivity activity;
    public final Account account;
    public final byte kind;

    public AccountOptionsAction(MainActivity activity, Account account, byte kind) {
        this.activity = activity;
        this.account = account;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        Account account = this.account;
        String name = "@" + account.username;
        switch (kind) {
            case 1: {
                // The game this account joins; an empty link clears it.
                EditText field = new EditText(activity);
                field.setHint("Game link or place id");
                field.setSingleLine();
                JoinTarget current = Theme.parseSavedEntry(account.target);
                if (current != null && current.placeId != null) field.setText(String.valueOf(current.placeId));
                LinearLayout box = activity.ui().createColumn(20, 8);
                box.addView(field);
                new AlertDialog.Builder(activity).setTitle("Game for " + name).setView(box)
                        .setPositiveButton("Save", (d, w) -> {
                            String text = field.getText().toString().trim();
                            JoinTarget target = text.isEmpty() ? null : Theme.parseExperienceLink(text);
                            if (!text.isEmpty() && target == null) {
                                activity.showMessage("No place ID or server link found in that");
                                return;
                            }
                            AccountVault vault = activity.accounts();
                            vault.withFileLock(new AccountUpdate(vault, account.id, new InstanceConfigMapper(target, (byte) 1)));
                            if (target != null) MidnightHelper.addGame(activity, target);
                            activity.reloadPage(2);
                        })
                        .setNegativeButton("Cancel", null).show();
                return AdbClient.KIND_SIX;
            }
            case 2: {
                // The last item, one past the instances, means no instance.
                ArrayList instances = AdbClient.getActiveInstances(activity);
                String[] labels = new String[instances.size() + 1];
                for (int i = 0; i < instances.size(); i++) {
                    labels[i] = "Instance " + (((Number) instances.get(i)).intValue() + 1);
                }
                labels[instances.size()] = "No instance";
                new AlertDialog.Builder(activity).setTitle("Assign " + name)
                        .setItems(labels, new ClickAction2(activity, account, instances, new MainActivityAction((byte) 14, activity, false), (byte) 7))
                        .setNegativeButton("Cancel", null).show();
                return AdbClient.KIND_SIX;
            }
            case 3: {
                activity.showMessage("Checking " + name + "\u2026");
                activity.backgroundExecutor.execute(() -> {
                    AccountVault vault = activity.accounts();
                    String cookie = "";
                    try {
                        cookie = vault.decrypt(account);
                    } catch (Throwable ignored) {
                    }
                    Choice result = TypefaceCompatBase.fetchRobloxUser(cookie);
                    UserRecord user = (UserRecord) result.value;
                    if (user != null || result.signedOut) {
                        vault.withFileLock(new AccountUpdate(vault, account.id, new UserPatch(user, (byte) 1)));
                    }
                    activity.showMessage(user != null ? "@" + user.name + " is signed in"
                            : result.signedOut ? name + " is signed out. Add it again to sign in."
                            : "Could not check " + name + " now. Try again later.");
                    activity.mainHandler.post(() -> activity.reloadPage(2));
                });
                return AdbClient.KIND_SIX;
            }
            case 4: {
                String cookie;
                try {
                    cookie = activity.accounts().decrypt(account);
                } catch (Throwable t) {
                    activity.showMessage("Could not read the cookie of " + name);
                    return AdbClient.KIND_SIX;
                }
                ClipboardUtil.copySensitive(activity, "Roblox cookie", cookie);
                activity.showMessage(activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).getBoolean("cookie_clip_clear", true)
                        ? "Cookie copied \u00B7 cleared in 60 s" : "Cookie copied");
                return AdbClient.KIND_SIX;
            }
            default: {
                new AlertDialog.Builder(activity).setTitle("Remove " + name + "?")
                        .setMessage("Midnight forgets this account and its cookie. Its instance keeps the sign-in it has.")
                        .setPositiveButton("Remove", new TaggedOnClickListener(activity, account, (byte) 3))
                        .setNegativeButton("Cancel", null).show();
                return AdbClient.KIND_SIX;
            }
        }
    }
}
