package unnamed;

import java.util.ArrayList;

/** Sets the instance of one account (-1 frees it); run under the vault's file lock. */
public final class InstanceUpdate implements Task {
    public final AccountVault vault;
    public final long accountId;
    public final int instance;

    public InstanceUpdate(AccountVault vault, long accountId, int instance) {
        this.vault = vault;
        this.accountId = accountId;
        this.instance = instance;
    }

    @Override
    public final Object execute() {
        ArrayList<Account> list = vault.loadAccounts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == accountId) list.set(i, Account.copy(list.get(i), null, null, null, 0L, false, null, instance, null, 767));
        }
        vault.saveAccounts(list);
        return AdbClient.KIND_SIX;
    }
}
