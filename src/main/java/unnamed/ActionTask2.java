package unnamed;

import android.content.Context;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0, under the vault's file lock: gives each account without an instance the next active
 * instance without an account, and answers the Pairs (account, instance) it made. Kind 2 picks an
 * executor folder in the auto-execute editor. Kind 3 sends the full-screen viewer's typed text to its instance. Kind 6 picks an app file to clone into the given instances. Kind 12 opens a legal document's
 * settings page.
 */
public final class ActionTask2 implements Task {
    public final Object first;
    public final Object second;
    public final byte kind;

    public ActionTask2(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0: {
                AccountVault vault = (AccountVault) first;
                List instances = (List) second;
                ArrayList<Account> list = vault.loadAccounts();
                ArrayList free = new ArrayList();
                for (Object item : instances) {
                    int instance = ((Number) item).intValue();
                    boolean taken = false;
                    for (Account a : list) taken |= a.slot == instance;
                    if (!taken) free.add(instance);
                }
                ArrayList made = new ArrayList();
                for (int i = 0; i < list.size() && made.size() < free.size(); i++) {
                    Account a = list.get(i);
                    if (a.slot >= 0) continue;
                    Object instance = free.get(made.size());
                    Account assigned = Account.copy(a, null, null, null, 0L, false, null, ((Number) instance).intValue(), null, 767);
                    list.set(i, assigned);
                    made.add(new Pair(assigned, instance));
                }
                if (!made.isEmpty()) vault.saveAccounts(list);
                return made;
            }
            case 2: {
                AutoExecView view = (AutoExecView) first;
                DataPathInfo folder = (DataPathInfo) second;
                view.activity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putString("autoexec_dir_" + view.index, folder.path).apply();
                view.selectedFolder = folder;
                view.renderFolders();
                view.refresh(false);
                return AdbClient.KIND_SIX;
            }
            case 3: {
                ((ClearableEditText) second).submit();
                return AdbClient.KIND_SIX;
            }
            case 6: {
                // The picked file is staged, then offered for the given instances.
                InstanceManager2 source = (InstanceManager2) first;
                MainActivity activity = source.activity;
                activity.pendingFileCallback = new UiCallback(source, new AppPickHandler(source, (ArrayList) second, (byte) 1), (byte) 1);
                activity.openFilePicker(45);
                return AdbClient.KIND_SIX;
            }
            default: {
                MainActivity activity = (MainActivity) first;
                LegalDoc doc = (LegalDoc) second;
                MainActivity.openSettingsPage(activity, "legal:" + doc.key);
                return AdbClient.KIND_SIX;
            }
        }
    }
}
