// Stands in for androidx.appcompat.widget.SearchView: the fields and the method the app's bundled search code reaches.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import unnamed.CursorListAdapter;

/** A search field with a suggestion drop-down anchored under its plate. */
public class SearchView extends LinearLayout {
    public final AutoCompleteTextView mSearchSrcTextView;
    public final View mSearchPlate;
    public final View mDropDownAnchor;
    public boolean mIconifiedByDefault = true;
    public CursorListAdapter mSuggestionsAdapter;

    public SearchView(Context context) {
        super(context);
        this.mSearchPlate = new LinearLayout(context);
        this.mSearchSrcTextView = new AutoCompleteTextView(context);
        this.mDropDownAnchor = new View(context);
        ((LinearLayout) this.mSearchPlate).addView(this.mSearchSrcTextView);
        addView(this.mSearchPlate);
        addView(this.mDropDownAnchor);
    }

    /** Shows the plate as focused while the text field has focus. */
    public void updateFocusedState() {
        boolean focused = this.mSearchSrcTextView.hasFocus();
        this.mSearchPlate.setActivated(focused);
        invalidate();
    }
}
