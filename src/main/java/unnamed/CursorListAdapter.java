/*
 * An abstract list adapter that draws its rows from a Cursor and offers a lazily built suggestions
 * filter. changeCursor is the only method here that replaces the cursor: it moves the content and
 * data-set observers, reads the _id column and sets dataValid. getCount, getItem, getItemId and
 * both view methods check that flag first. Subclasses supply bindView and convertToString. getView
 * and getDropDownView cast this to QueryListener for the inflater and layouts, so a subclass must
 * be one.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.cyrivio.cloner.R;

public abstract class CursorListAdapter extends BaseAdapter implements Filterable {
    public boolean autoRequery;
    public Cursor cursor;
    /**
     * Index of the _id column, or -1 when no cursor is set; getItemId reads it.
     */
    public int rowIdColumn;
    /**
     * True only while changeCursor has installed a non-null cursor.
     */
    public boolean dataValid;
    public CursorObserver changeObserver;
    public AdapterDataObserver dataSetObserver;
    public SuggestionsFilter filter;

    public abstract void bindView(View view, Cursor cursor);

    public abstract String convertToString(Cursor cursor);

    // Swaps in the new cursor, moves the observers over and closes the old cursor
    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = this.cursor;
        // Passing the current cursor again changes nothing, and because oldCursor is nulled it is
        // not closed.
        if (newCursor == oldCursor) {
            oldCursor = null;
        } else {
            if (oldCursor != null) {
                CursorObserver observer = this.changeObserver;
                if (observer != null) {
                    oldCursor.unregisterContentObserver(observer);
                }
                AdapterDataObserver dataObserver = this.dataSetObserver;
                if (dataObserver != null) {
                    oldCursor.unregisterDataSetObserver(dataObserver);
                }
            }
            this.cursor = newCursor;
            if (newCursor != null) {
                CursorObserver observer = this.changeObserver;
                if (observer != null) {
                    newCursor.registerContentObserver(observer);
                }
                AdapterDataObserver dataObserver = this.dataSetObserver;
                if (dataObserver != null) {
                    newCursor.registerDataSetObserver(dataObserver);
                }
                // getColumnIndexOrThrow throws IllegalArgumentException when there is no _id
                // column; by then the cursor is already stored and its observers registered.
                this.rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.rowIdColumn = -1;
                this.dataValid = false;
                notifyDataSetInvalidated();
            }
        }
        // The old cursor is closed only after the new one is in place and listeners have been
        // notified.
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public final int getCount() {
        Cursor it;
        if (this.dataValid && (it = this.cursor) != null) {
            return it.getCount();
        }
        return 0;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // Returns null rather than failing when the data is invalid; a missing view is inflated
        // from the drop-down layout.
        if (this.dataValid) {
            this.cursor.moveToPosition(position);
            if (view == null) {
                QueryListener queryListener = (QueryListener) this;
                view = queryListener.inflater.inflate(queryListener.dropDownLayout, parent, false);
            }

            this.bindView(view, this.cursor);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public final Filter getFilter() {
        // Built on first request and then reused, with a back-reference to this adapter.
        SuggestionsFilter suggestionsFilter = this.filter;
        if (suggestionsFilter == null) {
            suggestionsFilter = new SuggestionsFilter();
            suggestionsFilter.adapter = this;
            this.filter = suggestionsFilter;
        }

        return suggestionsFilter;
    }

    @Override
    public final Object getItem(int position) {
        if (this.dataValid) {
            Cursor it = this.cursor;
            if (it != null) {
                it.moveToPosition(position);
                // Returns the cursor itself, positioned at the row; a later move changes what the
                // caller reads.
                return this.cursor;
            }
        }

        return null;
    }

    @Override
    public final long getItemId(int position) {
        if (this.dataValid) {
            Cursor it = this.cursor;
            // An out-of-range position yields id 0, the same as an invalid adapter.
            if (it != null && it.moveToPosition(position)) {
                return this.cursor.getLong(this.rowIdColumn);
            }
        }

        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (this.dataValid) {
            if (this.cursor.moveToPosition(position)) {
                if (view == null) {
                    QueryListener queryListener = (QueryListener) this;
                    view = queryListener.inflater.inflate(queryListener.layoutRes, parent, false);
                    // Only freshly inflated views get a holder and the edit icon; recycled views
                    // keep what they got when inflated.
                    view.setTag(new CursorViewHolder(view));
                    ImageView ivEdit = view.findViewById(R.id.edit_query);
                    ivEdit.setImageResource(queryListener.editIcon);
                }
                this.bindView(view, this.cursor);
                return view;
            }
            // Both failure paths go through Failures.throwIllegalState; each return null after it
            // ends the method only if that call comes back.
            Failures.throwIllegalState(CommonUtils.concatStringInt("couldn't move cursor to position ", position));
            return null;
        }
        Failures.throwIllegalState("this should only be called when the cursor is valid");
        return null;
    }
}
