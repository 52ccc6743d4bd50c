/*
 * On each layout change, sizes and positions a SearchView's suggestion dropdown to line up with
 * its anchor view. It allows for the dropdown background's padding, the search plate's left
 * padding and, when the view is iconified by default, an icon offset.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.cyrivio.cloner.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView searchView = this.searchView;
        AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
        View anchor = searchView.mDropDownAnchor;
        // Skips layouts in which the anchor is not yet wider than 1 px.
        if (anchor.getWidth() > 1) {
            Resources resources = searchView.getContext().getResources();
            int paddingLeft = searchView.mSearchPlate.getPaddingLeft();
            Rect rect = new Rect();
            boolean isRtl = LayoutDirectionHelper.getLayoutDirection(searchView) == View.LAYOUT_DIRECTION_RTL;
            int iconOffset = 0;
            if (searchView.mIconifiedByDefault) {
                iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
            }
            autoCompleteTextView.getDropDownBackground().getPadding(rect);
            // In LTR, plate padding 16, background left 8 and icon offset 40 give an offset of
            // -32; with anchor width 300 and right padding 8, the width is 340. In RTL the offset
            // is just minus the left padding.
            autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + iconOffset));
            autoCompleteTextView.setDropDownWidth((anchor.getWidth() + rect.left) + rect.right + iconOffset - paddingLeft);
        }
    }
}
