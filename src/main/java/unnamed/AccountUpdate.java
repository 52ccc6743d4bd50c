package unnamed;

import java.util.ArrayList;

/** Replaces one account by what the patch makes of it; run under the vault's file lock. */
public final class AccountUpdate implements Task {
    public final AccountVault vault;
    public final long accountId;
    public final Transform patch;

    public AccountUpdate(AccountVault vault, long accountId, Transform patch) {
        this.vault = vault;
        this.accountId = accountId;
        this.patch = patch;
    }

    @Override
    public final Object execute() {
        ArrayList<Account> list = vault.loadAccounts();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == accountId) list.set(i, (Account) patch.apply(list.get(i)));
        }
        vault.saveAccounts(list);
        return AdbClient.KIND_SIX;
    }
}
