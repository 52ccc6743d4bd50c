package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One release from the update server's version.json, compared by value.
 */
public final class Release {
    public final int code;
    public final String name;
    public final long size;
    public final String sha256;
    public final String url;
    public final int min;
    public final String date;
    public final String notes;

    public Release(int code, String name, long size, String sha256, String url, int min, String date, String notes) {
        this.code = code;
        this.name = name;
        this.size = size;
        this.sha256 = sha256;
        this.url = url;
        this.min = min;
        this.date = date;
        this.notes = notes;
    }

    /**
     * Written under the keys Theme.parseUpdateInfo reads, so a stored release reads back equal.
     */
    public final String toJson() throws JSONException {
        return new JSONObject()
                .put("code", this.code)
                .put("name", this.name)
                .put("size", this.size)
                .put("sha256", this.sha256)
                .put("url", this.url)
                .put("min", this.min)
                .put("date", this.date)
                .put("notes", this.notes)
                .toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Release)) {
            return false;
        }
        Release other = (Release) obj;
        return this.code == other.code && this.size == other.size && this.min == other.min
                && TypefaceCompatBase.objectsEqual(this.name, other.name)
                && TypefaceCompatBase.objectsEqual(this.sha256, other.sha256)
                && TypefaceCompatBase.objectsEqual(this.url, other.url)
                && TypefaceCompatBase.objectsEqual(this.date, other.date)
                && TypefaceCompatBase.objectsEqual(this.notes, other.notes);
    }

    @Override
    public final int hashCode() {
        int h = Integer.hashCode(this.code);
        h = h * 31 + (this.name == null ? 0 : this.name.hashCode());
        h = h * 31 + Long.hashCode(this.size);
        h = h * 31 + (this.sha256 == null ? 0 : this.sha256.hashCode());
        h = h * 31 + (this.url == null ? 0 : this.url.hashCode());
        h = h * 31 + Integer.hashCode(this.min);
        h = h * 31 + (this.date == null ? 0 : this.date.hashCode());
        return h * 31 + (this.notes == null ? 0 : this.notes.hashCode());
    }

    @Override
    public final String toString() {
        return "Release(code=" + this.code + ", name=" + this.name + ", size=" + this.size + ", sha256=" + this.sha256
                + ", url=" + this.url + ", min=" + this.min + ", date=" + this.date + ")";
    }
}
