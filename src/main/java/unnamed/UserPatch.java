package unnamed;

/** Applies a users-API check to an account: a user refreshes the names and clears the flag; no user marks it signed out. */
public final class UserPatch implements Transform {
    public final UserRecord user;
    public final byte kind;

    public UserPatch(UserRecord user, byte kind) {
        this.user = user;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        Account account = (Account) obj;
        if (user == null) {
            return Account.copy(account, null, null, null, 0L, true, null, 0, null, 991);
        }
        return Account.copy(account, user.name, user.displayName, null, user.id, false, null, 0, null, 968);
    }
}
