package unnamed;

import android.graphics.Bitmap;

/** A loaded avatar and when it was loaded. */
public final class AvatarRecord {
    public final Bitmap bitmap;
    public final long loadedAt;

    public AvatarRecord(Bitmap bitmap, long loadedAt) {
        this.bitmap = bitmap;
        this.loadedAt = loadedAt;
    }
}
