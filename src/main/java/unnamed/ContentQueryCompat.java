/*
 * Passes a query through to ContentResolver. The signal arrives as Object and is cast at the call,
 * so a non-null value of another type throws ClassCastException.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

public abstract class ContentQueryCompat {
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, Object cancellationSignal) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder, ((CancellationSignal)cancellationSignal));
    }
}
