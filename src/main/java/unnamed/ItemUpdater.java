/*
 * A Task that rewrites the stored accounts so the account with targetId gets slot index, while any
 * other account holding that slot gets -1.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemUpdater implements Task {
    public final AccountVault vault;
    public final long targetId;
    public final int index;

    public ItemUpdater(AccountVault vault, long targetId, int index) {
        this.vault = vault;
        this.targetId = targetId;
        this.index = index;
    }

    // Gives the slot to the target account and frees it on any other account holding it.
    @Override
    public final Object execute() {
        AccountVault vault = this.vault;
        Iterable accounts = vault.loadAccounts();
        ArrayList updated = new ArrayList(CollectionUtilsKt.sizeOrDefault(accounts));
        for (Account account : (Iterable<Account>) accounts) {
            if (account.userId == this.targetId) {
                account = Account.copy(account, null, null, null, 0L, false, null, this.index, null, 767);
            } else if (this.index >= 0 && account.slot == this.index) {
                // Reached only for a non-target account holding slot index, which requires index
                // to be at least 0; with index -1, no other account changes.
                account = Account.copy(account, null, null, null, 0L, false, null, -1, null, 767);
            }

            updated.add(account);
        }
        // Every loaded account is written back in its loaded order, whether it changed or not.
        vault.saveAccounts(updated);
        return AdbClient.KIND_SIX;
    }
}
