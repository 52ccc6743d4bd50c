package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/** Re-queries the adapter's cursor when its content changes, if the adapter asks for that. */
public final class CursorObserver extends ContentObserver {
    public final CursorListAdapter adapter;

    public CursorObserver(CursorListAdapter adapter) {
        super(new Handler());
        this.adapter = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public final void onChange(boolean selfChange) {
        CursorListAdapter adapter = this.adapter;
        if (adapter.autoRequery && adapter.cursor != null && !adapter.cursor.isClosed()) {
            adapter.dataValid = adapter.cursor.requery();
        }
    }
}
