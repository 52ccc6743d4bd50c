/*
 * Carries out a dialog button or list choice for one of several screens. A kind byte set at
 * construction picks the behaviour, and each branch casts four untyped slots to its own types. The
 * branches send picked instances to a background job, add, rename or remove saved games, start a
 * clone, point instances at a join target, save a background image's crop, and hand an account
 * plus a chosen instance to the account vault. The caller must fill first to fourth in exactly the
 * order its branch reads them, or the click fails with a ClassCastException. Several branches read
 * a boolean array from a multi-choice dialog, indexed in step with a list.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ClickAction2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 6 each have their own case, and every other value
     * takes the default branch.
     */
    public final byte kind;
    /**
     * These are branch-specific arguments whose meaning depends entirely on kind. They are only
     * cast when the click happens.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds kind 5. Note the field order differs from the parameter order: checked goes to
     * second, controller to third.
     */
    public ClickAction2(ArrayList instances, InstanceManager2 controller, JoinTarget target, boolean[] checked) {
        this.kind = 5;
        this.first = instances;
        this.third = controller;
        this.fourth = target;
        this.second = checked;
    }

    /**
     * General form for kinds that read their arguments in parameter order. The caller must match
     * the casts in that kind's branch.
     */
    public ClickAction2(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Builds kind 3 with the same swap as kind 5: checked goes to second and refresh goes to
     * third.
     */
    public ClickAction2(List games, Task refresh, boolean[] checked, Activity activity) {
        this.kind = 3;
        this.first = games;
        this.third = refresh;
        this.second = checked;
        this.fourth = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0: {
                AutoExecView view = (AutoExecView)this.first;
                boolean[] checked = (boolean[])this.second;
                File file = (File)this.third;
                DataPathInfo pathInfo = (DataPathInfo)this.fourth;
                // checked runs parallel to view.otherInstances, so both must have the same order and
                // length.
                ArrayList instanceIds = view.otherInstances;
                // Keeps the instance ids whose box was ticked, in list order.
                ArrayList picked = new ArrayList();
                int count = instanceIds.size();
                int index = 0;
                int position = 0;
                while(position < count) {
                    Object instanceId = instanceIds.get(position);
                    position++;
                    int nextIndex = index + 1;
                    // index can only go negative by wrapping past Integer.MAX_VALUE. If
                    // ListUtils.throwIndexOverflow returns, throw null still ends the branch with
                    // a NullPointerException.
                    if(index < 0) {
                        ListUtils.throwIndexOverflow();
                        throw null;
                    }

                    if(checked[index]) {
                        picked.add(instanceId);
                    }

                    index = nextIndex;
                }

                if(picked.isEmpty()) {
                    view.activity.showMessage("Nothing selected");
                }
                else {
                    // The background task and its callback both receive the same picked list
                    // object, so the callback gets exactly the ids that were sent.
                    view.runInBackground(new DispatchTask2(file, pathInfo, picked, (byte) 3),
                            new TaskCallback(view, picked, pathInfo, (byte) 0));
                }

                return;
            }
            case 1: {
                EditText linkInput = (EditText)this.first;
                Activity activity = (Activity)this.second;
                EditText labelInput = (EditText)this.third;
                Transform onAdded = (Transform)this.fourth;
                // A null result means Theme.parseExperienceLink found neither a place id nor a
                // server link in the text, and nothing is stored.
                JoinTarget target = Theme.parseExperienceLink(linkInput.getText().toString());
                if(target == null) {
                    Toast.makeText(activity, "No place ID or server link found in that", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The game is added first and the label second, and onAdded is applied only
                    // after both writes.
                    MidnightHelper.addGame(activity, target);
                    // When StringUtils.isBlank holds for the label text, no label is stored.
                    if(!StringUtils.isBlank(labelInput.getText())) {
                        MidnightHelper.setGameLabel(activity, target, labelInput.getText().toString());
                    }

                    onAdded.apply(target);
                }

                return;
            }
            case 2: {
                Activity activity = (Activity)this.first;
                JoinTarget target = (JoinTarget)this.second;
                EditText labelInput = (EditText)this.third;
                Task refresh = (Task)this.fourth;
                // The label is saved even when StringUtils.isBlank holds for it, and the toast then reports the
                // default name.
                MidnightHelper.setGameLabel(activity, target, labelInput.getText().toString());
                // A non-blank label appears after "Renamed to " as trimmed by StringUtils.trim.
                // refresh runs only after the label is saved and the toast is shown.
                String message = StringUtils.isBlank(labelInput.getText()) ? "Back to the Roblox name" : CommonUtils.concatStrings("Renamed to ", StringUtils.trim(labelInput.getText().toString()).toString());
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                refresh.execute();
                return;
            }
            case 3: {
                Iterable games = (List)this.first;
                Task refresh = (Task)this.third;
                boolean[] checked = (boolean[])this.second;
                Activity activity = (Activity)this.fourth;
                // Picked games are gathered in a first pass and removed in a second, so
                // MidnightHelper.removeGame never runs while games is being iterated. checked[i]
                // pairs with the i-th game.
                ArrayList picked = new ArrayList();
                int index = 0;
                for(Object game : games) {
                    int nextIndex = index + 1;
                    if(index < 0) {
                        ListUtils.throwIndexOverflow();
                        throw null;
                    }

                    if(checked[index]) {
                        picked.add(game);
                    }

                    index = nextIndex;
                }

                int count = picked.size();
                int position = 0;
                while(position < count) {
                    Object game = picked.get(position);
                    position++;
                    MidnightHelper.removeGame(activity, (JoinTarget)game);
                }

                refresh.execute();
                return;
            }
            // The flag in the shared BooleanBox is raised before startClone is called with the
            // app, the instance list and a null third argument.
            case 4: {
                ((BooleanBox)this.first).value = true;
                ((InstanceManager2)this.second).startClone(((CloneableApp)this.third), ((ArrayList)this.fourth), null);
                return;
            }
            case 5: {
                ArrayList instances = (ArrayList)this.first;
                InstanceManager2 controller = (InstanceManager2)this.third;
                JoinTarget target = (JoinTarget)this.fourth;
                boolean[] checked = (boolean[])this.second;
                ArrayList picked = new ArrayList();
                int count = instances.size();
                int index = 0;
                int position = 0;
                while(position < count) {
                    Object instance = instances.get(position);
                    position++;
                    int nextIndex = index + 1;
                    if(index < 0) {
                        ListUtils.throwIndexOverflow();
                        throw null;
                    }

                    if(checked[nextIndex]) {
                        picked.add(instance);
                    }

                    index = nextIndex;
                }

                // With nothing ticked, this branch only shows a message and stores nothing.
                if(picked.isEmpty()) {
                    controller.activity.showMessage("No instance picked");
                    return;
                }

                // A null target means the picked instances are being cleared, and targetKey is
                // then null too.
                String targetKey = target != null ? target.toKey() : null;
                String label = MidnightHelper.getGameLabel(controller.activity, target);
                ArrayList changed = new ArrayList();
                int pickedCount = picked.size();
                int pickedPosition = 0;
                while(pickedPosition < pickedCount) {
                    Object instance = picked.get(pickedPosition);
                    pickedPosition++;
                    int instanceId = ((Number)instance).intValue();
                    Context appContext = controller.activity;
                    // The stored target comes from the account bound to the instance when there is
                    // one. Otherwise it comes from the "target_<id>" entry in the "midnight"
                    // preferences, for example "target_2" for instance 2.
                    Account account = new AccountVault(appContext).findByInstance(instanceId);
                    JoinTarget stored;
                    if(account != null) {
                        stored = Theme.parseSavedEntry(account.target);
                    }
                    else {
                        stored = Theme.parseSavedEntry(appContext
                                .getApplicationContext()
                                .getSharedPreferences("midnight", Context.MODE_PRIVATE)
                                .getString("target_" + instanceId, null));
                    }
                    // Instances whose stored key fails TypefaceCompatBase.objectsEqual against targetKey are kept as changed.
                    // The others already point at the target.
                    if(!TypefaceCompatBase.objectsEqual(stored != null ? stored.toKey() : null, targetKey)) {
                        changed.add(instance);
                    }
                }

                MainActivity activity = controller.activity;
                // When no picked instance needs a change, only a message is shown: singular
                // wording for one pick, plural for more, followed by the label.
                if(changed.isEmpty()) {
                    activity.showMessage((picked.size() == 1 ? "It already goes to " : "They already go to ")
                            .concat(label));
                    return;
                }

                if(!changed.isEmpty()) {
                    AccountVault vault = new AccountVault(activity);
                    Iterable accounts = vault.loadAccounts();
                    // These are accounts whose slot is among the changed instance ids. Their
                    // target is rewritten through the vault rather than the preferences.
                    ArrayList matching = new ArrayList();
                    for(Object account : accounts) {
                        if(changed.contains(((Account)account).slot)) {
                            matching.add(account);
                        }
                    }

                    // The map is sized from the match count via MidnightUi.hashCapacityFor, with a
                    // floor of 16. Keyed by slot, a later account with the same slot replaces an
                    // earlier one, and LinkedHashMap keeps first-insertion order.
                    int capacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(matching));
                    int mapCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap byInstance = new LinkedHashMap(mapCapacity);
                    int matchingCount = matching.size();
                    int matchingPosition = 0;
                    while(matchingPosition < matchingCount) {
                        Object account = matching.get(matchingPosition);
                        matchingPosition++;
                        byInstance.put(((Account)account).slot, account);
                    }

                    // The distinct user ids of the matched accounts go, with an
                    // InstanceConfigMapper built from target, into a DispatchTask2 run through
                    // vault.withFileLock.
                    if(!byInstance.isEmpty()) {
                        Iterable values = byInstance.values();
                        ArrayList userIds = new ArrayList(CollectionUtilsKt.sizeOrDefault(values));
                        for(Account account : (Iterable<Account>)values) {
                            userIds.add(Long.valueOf(account.userId));
                        }

                        Set userIdSet = CollectionUtilsKt.toSet(userIds);
                        InstanceConfigMapper mapper = new InstanceConfigMapper(target, (byte) 1);
                        vault.withFileLock(new DispatchTask2(vault, userIdSet, mapper, (byte) 1));
                    }

                    SharedPreferences.Editor editor = activity
                            .getApplicationContext()
                            .getSharedPreferences("midnight", Context.MODE_PRIVATE).edit();

                    int changedCount = changed.size();
                    int changedPosition = 0;
                    while(changedPosition < changedCount) {
                        Object instance = changed.get(changedPosition);
                        changedPosition++;
                        int instanceId = ((Number)instance).intValue();
                        // Instances covered by an account were written through the vault above, so
                        // only the rest get a preferences entry. That entry is removed when
                        // clearing and otherwise set to target.toKey().
                        if(!byInstance.containsKey(instanceId)) {
                            if(target == null) {
                                editor.remove("target_" + instanceId);
                                continue;
                            }
                            editor.putString(CommonUtils.concatStringInt("target_", instanceId), target.toKey());
                        }
                    }

                    // apply writes the preferences asynchronously. The target is then added to the
                    // saved games unless it was cleared.
                    editor.apply();
                    if(target != null) {
                        MidnightHelper.addGame(activity, target);
                    }
                }

                MainActivity host = controller.activity;
                String instancesText;
                // Ids are shown one-based: a single changed id 0 reads "instance 1", while three
                // changes read "3 instances".
                if(changed.size() == 1) {
                    instancesText = CommonUtils.concatStringInt("instance ", ((Number)changed.get(0)).intValue() + 1);
                }
                else {
                    instancesText = CommonUtils.concatIntString(changed.size(), " instances");
                }

                host.showMessage(new StringBuilder(label).append(" set for ").append(instancesText).toString());
                // controller.callback runs after the message, once every write above has been
                // issued.
                controller.callback.execute();

                // Changed instances in any state other than STOPPED are collected so they can be
                // listed in a rejoin prompt.
                ArrayList running = new ArrayList();
                int runningCount = changed.size();
                int runningPosition = 0;
                while(runningPosition < runningCount) {
                    Object instance = changed.get(runningPosition);
                    runningPosition++;
                    int instanceId = ((Number)instance).intValue();
                    if(InstanceManager.stateOf(instanceId).state != InstanceStatus.STOPPED) {
                        running.add(instance);
                    }
                }

                if(!running.isEmpty()) {
                    String runningText;
                    // As above, shown numbers are the id plus one. Several running ids are joined
                    // with ", " through CommandHandler kind 10 and a limit of 30.
                    if(running.size() == 1) {
                        runningText = CommonUtils.concatIntStrings(((Number)running.get(0)).intValue() + 1, "Instance ", " is");
                    }
                    else {
                        runningText = CommonUtils.concatThreeStrings("Instances ", CollectionUtilsKt.joinToString(running, ", ", new CommandHandler((byte) 10), 30), " are");
                    }

                    // "Rejoin now" passes the running ids and the controller to a
                    // TaggedOnClickListener of kind 2. "Later" has no listener, so it only
                    // dismisses the dialog.
                    new AlertDialog.Builder(controller.activity)
                            .setTitle("Rejoin now?")
                            .setMessage(new StringBuilder(runningText)
                                    .append(" running. They go to ")
                                    .append(label).append(" from their next start, or now if you rejoin them.")
                                    .toString())
                            .setPositiveButton("Rejoin now", new TaggedOnClickListener(running, controller, (byte) 2))
                            .setNegativeButton("Later", null).show();
                }

                return;
            }
            case 6: {
                BooleanBox done = (BooleanBox)this.first;
                MainActivity activity = (MainActivity)this.second;
                BackgroundImage background = (BackgroundImage)this.third;
                ImageZoomView zoomView = (ImageZoomView)this.fourth;
                done.value = true;
                ImageFitter area = zoomView.getArea();
                SharedPreferences.Editor editor = activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit();

                // Locale.ROOT keeps the key independent of the device language. The value joins
                // alignX, alignY and zoom with commas, for example "0.5,0.5,1.5".
                String key = background.name().toLowerCase(Locale.ROOT);
                editor.putString("ui_area_".concat(key), area.alignX + "," +
                        area.alignY + "," + area.zoom).apply();
                // recreate restarts the activity after apply has queued the write.
                activity.recreate();
                return;
            }
            default: {
                MainActivity activity = (MainActivity)this.first;
                Account account = (Account)this.second;
                ArrayList instanceIds = (ArrayList)this.third;
                MainActivityAction refresh = (MainActivityAction)this.fourth;
                // Default branch, used for any kind other than 0 to 6. which is the position
                // tapped in a list of instance ids.
                AccountVault vault = activity.accounts();
                long userId = account.userId;
                // Positions outside the list mean no instance
                int instanceId = ((Number)(which >= 0 && which < instanceIds.size()
                        ? instanceIds.get(which) : Integer.valueOf(-1))).intValue();
                // For example, which = 2 with ids [0, 3, 5] gives instance 5, while a dialog
                // button such as BUTTON_NEGATIVE (-2) gives -1. The update runs under the vault's
                // file lock before refresh.
                vault.withFileLock(new ItemUpdater(vault, userId, instanceId));
                refresh.execute();
                return;
            }
        }
    }
}
