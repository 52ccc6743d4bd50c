package unnamed;

import java.util.ArrayList;

/** Removes one account; run under the vault's file lock. */
public final class DeleteAccountTask implements Task {
    public final AccountVault vault;
    public final long accountId;

    public DeleteAccountTask(AccountVault vault, long accountId) {
        this.vault = vault;
        this.accountId = accountId;
    }

    @Override
    public final Object execute() {
        ArrayList<Account> list = vault.loadAccounts();
        list.removeIf(a -> a.id == accountId);
        vault.saveAccounts(list);
        return AdbClient.KIND_SIX;
    }
}
