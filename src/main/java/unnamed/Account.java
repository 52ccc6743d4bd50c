package unnamed;

import org.json.JSONObject;

/** One stored game account. cookie holds the encrypted .ROBLOSECURITY value; slot is the instance it signs into (-1 none); target is a JoinTarget key. */
public final class Account {
    public final long id;
    public final String username;
    public final String displayName;
    public final String cookie;
    public final long userId;
    public final boolean flagged;
    public final long addedAt;
    public final String target;
    public final int slot;
    public final String note;

    public Account(long id, String username, String displayName, String cookie, long userId, boolean flagged, long addedAt, String target, int slot, String note) {
        this.id = id;
        this.username = username;
        this.displayName = displayName;
        this.cookie = cookie;
        this.userId = userId;
        this.flagged = flagged;
        this.addedAt = addedAt;
        this.target = target;
        this.slot = slot;
        this.note = note;
    }

    /**
     * Each set bit of mask keeps the account's own value: 2 username, 4 displayName, 8 cookie,
     * 16 userId, 32 flagged, 128 target, 256 slot, 512 note. id and addedAt are always kept.
     */
    public static Account copy(Account a, String username, String displayName, String cookie, long userId, boolean flagged, String target, int slot, String note, int mask) {
        return new Account(a.id,
                (mask & 2) != 0 ? a.username : username,
                (mask & 4) != 0 ? a.displayName : displayName,
                (mask & 8) != 0 ? a.cookie : cookie,
                (mask & 16) != 0 ? a.userId : userId,
                (mask & 32) != 0 ? a.flagged : flagged,
                a.addedAt,
                (mask & 128) != 0 ? a.target : target,
                (mask & 256) != 0 ? a.slot : slot,
                (mask & 512) != 0 ? a.note : note);
    }

    public final JSONObject toJson() throws Exception {
        return new JSONObject().put("id", id).put("username", username).put("displayName", displayName)
                .put("cookie", cookie).put("userId", userId).put("flagged", flagged).put("addedAt", addedAt)
                .put("target", target == null ? JSONObject.NULL : target).put("slot", slot)
                .put("note", note == null ? JSONObject.NULL : note);
    }

    public static Account fromJson(JSONObject o) {
        return new Account(o.optLong("id"), o.optString("username"), o.optString("displayName"), o.optString("cookie"),
                o.optLong("userId"), o.optBoolean("flagged"), o.optLong("addedAt"),
                o.isNull("target") ? null : o.optString("target", null), o.optInt("slot", -1),
                o.isNull("note") ? null : o.optString("note", null));
    }
}
