package unnamed;

import java.util.ArrayList;

/** Binds the account of a user id to an instance (-1 none) and frees that instance on any other account. */
public final class InstanceTargetUpdate implements Task {
    public final AccountVault vault;
    public final long userId;
    public final int instance;

    public InstanceTargetUpdate(AccountVault vault, long userId, int instance) {
        this.vault = vault;
        this.userId = userId;
        this.instance = instance;
    }

    @Override
    public final Object execute() {
        ArrayList<Account> list = vault.loadAccounts();
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            if (a.userId == userId) {
                list.set(i, Account.copy(a, null, null, null, 0L, false, null, instance, null, 767));
            } else if (instance >= 0 && a.slot == instance) {
                list.set(i, Account.copy(a, null, null, null, 0L, false, null, -1, null, 767));
            }
        }
        vault.saveAccounts(list);
        return AdbClient.KIND_SIX;
    }
}
