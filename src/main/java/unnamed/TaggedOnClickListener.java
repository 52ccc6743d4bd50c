/*
 * Handles a dialog button press by running one of six actions chosen by kind, with first and
 * second cast to the types that action needs. The actions are: a background file task, launching a
 * join target, queuing manual rejoins, deleting an account with its cached avatar, saving a custom
 * accent colour, and snoozing an update for a day. The dialog and which arguments are not used.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.util.ArrayList;

/** Dialog button handler; `kind` selects which action runs. */
public final class TaggedOnClickListener implements android.content.DialogInterface.OnClickListener {
    public final byte kind; public final Object first; public final Object second;
    public TaggedOnClickListener(Object first, Object second, byte kind) { this.kind = kind; this.first = first; this.second = second; }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AutoExecView view = (AutoExecView) first;
                File file = (File) second;
                view.runInBackground(new FileTask(file, (byte) 1), new FileTaskCallback(view, file, (byte) 1));
                return;
            }
            case 1: {
                InstanceManager2 owner = (InstanceManager2) first;
                JoinTarget target = (JoinTarget) second;
                // The launch happens before the owner's callback runs.
                owner.activity.launchJoin(target);
                owner.callback.execute();
                return;
            }
            case 2: {
                ArrayList indices = (ArrayList) first;
                MainActivity activity = ((InstanceManager2) second).activity;
                int size = indices.size();
                // Each index is queued with the reason "manual rejoin"; the session host is then
                // started once for all of them.
                for (int position = 0; position < size; position++) {
                    Object item = indices.get(position);
                    InstanceManager.queueLaunch(((Number) item).intValue(), "manual rejoin");
                }
                MidnightHelper.startSessionHost(activity);
                // A single index is shown one-based, so index 2 gives 3; otherwise the count is
                // shown, and an empty list reports 0.
                activity.showMessage(indices.size() == 1
                        ? CommonUtils.concatIntStrings(((Number) indices.get(0)).intValue() + 1, "Instance ", " queued")
                        : CommonUtils.concatIntString(indices.size(), " instances queued"));
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) first;
                Account account = (Account) second;
                AccountVault store = activity.accounts();
                long id = account.id;
                store.submit(new DeleteAccountTask(store, id));
                // The delete is done when submit returns; then the cache entries and the avatar
                // file are dropped. A failed file delete is ignored.
                AvatarLoader.avatarCache.remove(Long.valueOf(id));
                AvatarLoader.pendingCallbacks.remove(Long.valueOf(id));
                try {
                    new File(activity.getFilesDir(), "avatars/" + id + ".png").delete();
                } catch (Throwable ignored) {}
                activity.reloadPage(2);
                return;
            }
            case 4: {
                MainActivity activity = (MainActivity) first;
                HsvColorPicker picker = (HsvColorPicker) second;
                int color = picker.getColor();
                activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putString("ui_accent", "custom")
                        .putInt("ui_accent_custom", color | 0xff000000).apply();
                activity.recreate();
                return;
            }
            default: {
                Activity activity = (Activity) first;
                Release release = (Release) second;
                UpdateManager.getPrefs(activity).edit()
                        .putString("update_snooze", release.code + "@" + (System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS))
                        .apply();
                return;
            }
        }
    }
}
