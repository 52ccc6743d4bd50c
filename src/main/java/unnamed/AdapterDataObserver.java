/*
 * Forwards data-set notifications to the wrapped QueryListener: a change sets its dataValid flag
 * and notifies a change, and an invalidation clears the flag and notifies an invalidation.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
    public final QueryListener adapter;

    public AdapterDataObserver(QueryListener queryListener) {
        this.adapter = queryListener;
    }

    @Override
    public final void onChanged() {
        this.adapter.dataValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        this.adapter.dataValid = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
