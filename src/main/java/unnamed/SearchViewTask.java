/*
 * Deferred task on a SearchView: code 0 refreshes its focused state, and any other code clears the
 * suggestions adapter's cursor when that adapter is a QueryListener.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final byte code;
    public final SearchView view;

    public SearchViewTask(SearchView view, byte code) {
        this.code = code;
        this.view = view;
    }

    @Override
    public final void run() {
        byte code = this.code;
        SearchView view = this.view;
        switch (code) {
            case 0:
                view.updateFocusedState();
                return;
            default:
                {
                    // release the suggestions cursor
                    CursorListAdapter adapter = view.mSuggestionsAdapter;
                    // The instanceof test is also false for a null adapter, so a missing adapter
                    // is skipped.
                    if (adapter instanceof QueryListener) {
                        adapter.changeCursor(null);
                    }
                    return;
                }
        }
    }
}
