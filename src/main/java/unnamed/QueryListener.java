package unnamed;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The suggestion adapter of a search field: asks the searchable's content provider for rows
 * matching the typed text and shows each row's first text column.
 */
public class QueryListener extends CursorListAdapter {
    public final LayoutInflater inflater;
    public final int layoutRes;
    public final int dropDownLayout;
    public final int editIcon;
    public final View anchorView;
    public final SearchableInfo source;

    public QueryListener(Context context, View anchorView, SearchableInfo source, int layoutRes, int editIcon) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.dropDownLayout = layoutRes;
        this.editIcon = editIcon;
        this.anchorView = anchorView;
        this.source = source;
        this.autoRequery = true;
        this.changeObserver = new CursorObserver(this);
        this.dataSetObserver = new AdapterDataObserver(this);
    }

    /** The provider's rows for query, at most 50; null without a suggestion provider. */
    public Cursor runQuery(SearchableInfo searchable, String query) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority()).query("").fragment("");
        String path = searchable.getSuggestPath();
        if (path != null) {
            uri.appendEncodedPath(path);
        }
        uri.appendPath("search_suggest_query");
        String selection = searchable.getSuggestSelection();
        String[] args = null;
        if (selection != null) {
            args = new String[]{query};
        } else {
            uri.appendPath(query);
        }
        uri.appendQueryParameter("limit", "50");
        return this.inflater.getContext().getContentResolver().query(uri.build(), null, selection, args, null);
    }

    @Override
    public void bindView(View view, Cursor cursor) {
        CursorViewHolder holder = (CursorViewHolder) view.getTag();
        int column = cursor.getColumnIndex("suggest_text_1");
        if (holder != null && holder.text1 != null) {
            holder.text1.setText(column >= 0 ? cursor.getString(column) : null);
        }
    }

    @Override
    public String convertToString(Cursor cursor) {
        if (cursor == null) return null;
        int column = cursor.getColumnIndex("suggest_intent_query");
        return column >= 0 ? cursor.getString(column) : null;
    }
}
