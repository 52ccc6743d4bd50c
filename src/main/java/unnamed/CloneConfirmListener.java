/*
 * Confirms a dialog in which the user ticked instances for one package, and decides what to do
 * with them. It first collects the ticked items, then narrows them to the ones whose state in
 * enabledStates still needs to change toward targetValue. It then checks whether any of those
 * currently holds the opposite state. The result is one of three outcomes: a message, a second
 * "Replace" dialog, or a direct call to host.startClone. The shared BooleanBox state is set to
 * true just before the second dialog is shown or cloning starts, and never on the two message
 * paths.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CloneConfirmListener implements DialogInterface.OnClickListener {
    public final String packageName;
    /**
     * Indexed one past the item's position in items, so its length must be at least items.size() +
     * 1.
     */
    public final boolean[] selected;
    public final boolean targetValue;
    /**
     * Keyed by each item's int value; an entry may be TRUE, FALSE or missing, and the code tells
     * these apart.
     */
    public final LinkedHashMap enabledStates;
    public final ArrayList items;
    public final InstanceManager2 host;

    public final BooleanBox state;
    public final CloneableApp file;

    public CloneConfirmListener(final ArrayList items, final boolean targetValue,
                                final InstanceManager2 host,
                                final String packageName,
                                final BooleanBox state, final CloneableApp file, final boolean[] selected, final LinkedHashMap enabledStates) {
        this.items = items;
        this.targetValue = targetValue;
        this.host = host;
        this.packageName = packageName;
        this.state = state;
        this.file = file;
        this.selected = selected;
        this.enabledStates = enabledStates;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final InstanceManager2 host = this.host;
        final MainActivity activity = host.activity;
        ArrayList picked = new ArrayList<>();
        ArrayList items = this.items;
        int size = items.size();
        boolean conflict = false;
        int index = 0;
        int position = 0;
        // index only goes negative after int overflow, which the ListUtils call reports by
        // throwing.
        while (position < size) {
            Object item = items.get(position);
            position++;
            int next = index + 1;
            if (index < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            // Slot 0 of the selection is not an instance, so instances start at 1.
            if (this.selected[next]) {
                picked.add(item);
            }
            index = next;
        }

        boolean targetValue = this.targetValue;
        LinkedHashMap enabledStates = this.enabledStates;
        ArrayList pending;
        // With targetValue true, every picked item goes on. Otherwise only entries that are
        // exactly FALSE are dropped, so TRUE and missing ones stay. Example: picked [1, 2], states
        // {1: false, 2: true}, targetValue false gives pending [2].
        if (targetValue) {
            pending = picked;
        } else {
            pending = new ArrayList<>();
            int pickedSize = picked.size();
            int pickedIndex = 0;
            while (pickedIndex < pickedSize) {
                Object item = picked.get(pickedIndex);
                pickedIndex++;
                if (!TypefaceCompatBase.objectsEqual(enabledStates.get(((Number) item).intValue()), Boolean.FALSE)) {
                    pending.add(item);
                }
            }
        }

        // Scans pending for the first entry equal to !targetValue; running off the end breaks out
        // of the labeled block with conflict still false. In the example above, entry 2 is true,
        // which equals !false, so conflict becomes true.
        check: {
            if (!pending.isEmpty()) {
                int pendingSize = pending.size();
                int pendingIndex = 0;
                Object item;
                do {
                    if (pendingIndex >= pendingSize) {
                        break check;
                    }
                    item = pending.get(pendingIndex);
                    pendingIndex++;
                } while (!TypefaceCompatBase.objectsEqual(enabledStates.get(((Number) item).intValue()), !targetValue));
                conflict = true;
            }
        }

        // Empty picked is tested first. Empty pending then means each picked instance already has
        // the wanted state, and the wording is chosen by picked.size().
        if (picked.isEmpty()) {
            activity.showMessage("No instance picked");
            return;
        }
        if (pending.isEmpty()) {
            activity.showMessage(CommonUtils.concatStrings(picked.size() == 1 ? "It already has " : "They already have ", this.packageName));
            return;
        }
        final BooleanBox state = this.state;
        final CloneableApp file = this.file;
        // The same replaced box is handed both to the Replace action and to the dismiss listener;
        // Cancel passes no listener.
        if (conflict) {
            state.value = true;
            final String detail = file.c;
            final String suffix;
            if (detail != null) {
                // Wraps file.c in parentheses, or stays empty when file.c is null.
                suffix = CommonUtils.concatThreeStrings(" (", detail, ")");
            } else {
                suffix = "";
            }
            final boolean deviceCopy = file instanceof ImportedFileEntry;
            final String name = file.b;
            final String message = deviceCopy
                    ? name + " in some of these instances is the device's copy. Installing this file" + suffix
                    + " replaces it in every instance that has it, and they stop following the device's updates. It closes where it is running. Logins and data stay."
                    : name
                    + " was imported from a file in some of these instances. Cloning replaces it with the device's copy"
                    + suffix + " in every instance that has it, and closes it where it is running. Logins and data stay.";
            final BooleanBox replaced = new BooleanBox();
            new AlertDialog.Builder(activity).setTitle(deviceCopy ? "Replace the device copy?" : "Replace the imported copy?")
                    .setMessage(message)
                    .setPositiveButton("Replace", new ClickAction2(replaced, host, file, pending, (byte) 4))
                    .setNegativeButton("Cancel", null)
                    .setOnDismissListener(new DismissListener(replaced, file, (byte) 1)).show();
            return;
        }
        // No conflict, so cloning starts at once on pending, passing null as the third argument.
        state.value = true;
        host.startClone(file, pending, null);
    }
}
