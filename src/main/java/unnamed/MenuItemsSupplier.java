/*
 * Deferred action whose kind byte picks its job in create: kind 0 opens a settings page in
 * MainActivity, and any other kind builds the account options menu as a list of label and action
 * pairs. The payload is the page name for kind 0 and the Account otherwise. The flag marks the
 * terms as seen for kind 0 and adds the cookie item otherwise.
 */
package unnamed;

import com.cyrivio.cloner.MainActivity;

public final class MenuItemsSupplier implements ValueFactory {
    public final byte kind;
    public final boolean flag;
    public final MainActivity activity;
    public final Object payload;

    public MenuItemsSupplier(byte kind, MainActivity mainActivity, Object payload, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.activity = mainActivity;
        this.payload = payload;
    }

    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                boolean markSeen = this.flag;
                MainActivity mainActivity = this.activity;
                String page = (String) this.payload;
                if (markSeen) {
                    mainActivity.termsSeen = true;
                }
                MainActivity.openSettingsPage(mainActivity, page);
                return AdbClient.KIND_SIX;
            default:
                boolean showCookie = this.flag;
                MainActivity mainActivity2 = this.activity;
                Account account = (Account) this.payload;
                ValueTriple companion = MainActivity.lastAdbCheck;
                // Each action carries a fixed code, from 1 for the game item to 5 for remove, so
                // an item's code stays the same whether or not the cookie item is listed.
                Pair gameItem = new Pair("Game…", new AccountOptionsAction(mainActivity2, account, (byte) 1));
                Pair assignItem = new Pair("Assign to instance…", new AccountOptionsAction(mainActivity2, account, (byte) 2));
                Pair checkItem = new Pair("Check", new AccountOptionsAction(mainActivity2, account, (byte) 3));
                Pair cookieItem;
                // Without the flag, the fourth slot stays null. The array always has five entries
                // and goes to ListUtils.listNotNull as is.
                if (showCookie) {
                    cookieItem = new Pair("Copy cookie", new AccountOptionsAction(mainActivity2, account, (byte) 4));
                } else {
                    cookieItem = null;
                }
                Pair[] items = new Pair[5];
                items[0] = gameItem;
                items[1] = assignItem;
                items[2] = checkItem;
                items[3] = cookieItem;
                items[4] = new Pair("Remove", new AccountOptionsAction(mainActivity2, account, (byte) 5));
                return ListUtils.listNotNull(items);
        }
    }
}
