package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The saved licence state: key text, signed body and signature, clock offset, wall-clock high mark and close reason. */
public final class ReportPayload {
    public final String key;
    public final String body;
    public final String sig;
    public final long offset;
    public final long maxWall;
    public final String reason;

    public ReportPayload(String key, String body, String sig, long offset, long maxWall, String reason) {
        this.key = key;
        this.body = body;
        this.sig = sig;
        this.offset = offset;
        this.maxWall = maxWall;
        this.reason = reason;
    }

    /** The mask marks the arguments left at their defaults (bit 0 key … bit 5 reason): null or 0. */
    public ReportPayload(String key, String body, String sig, long offset, long maxWall, String reason, int mask) {
        this((mask & 1) != 0 ? null : key, (mask & 2) != 0 ? null : body, (mask & 4) != 0 ? null : sig,
                (mask & 8) != 0 ? 0L : offset, (mask & 16) != 0 ? 0L : maxWall, (mask & 32) != 0 ? null : reason);
    }

    /** Written with the names loadState reads; null values are left out. */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        if (key != null) o.put("key", key);
        if (body != null) o.put("body", body);
        if (sig != null) o.put("sig", sig);
        o.put("offset", offset);
        o.put("maxWall", maxWall);
        if (reason != null) o.put("reason", reason);
        return o;
    }
}
