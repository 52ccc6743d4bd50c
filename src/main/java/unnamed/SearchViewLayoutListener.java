package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.cyrivio.cloner.R;

import java.lang.reflect.Field;

/**
 * Re-aligns the search suggestion drop-down with its anchor after every layout change of the
 * observed view.
 */
public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final SearchView searchView;

    public SearchViewLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        SearchView searchView = this.searchView;
        AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
        View view2 = searchView.mDropDownAnchor;
        // Skipped until the anchor has a real width, because the sizes below are derived from it.
        if (view2.getWidth() > 1) {
            Resources resources = searchView.getContext().getResources();
            int paddingLeft = searchView.mSearchPlate.getPaddingLeft();
            Rect rect = new Rect();
            int layoutFlag = ViewLayoutUtils.layoutFlag;
            Field field = ViewAttributeHelper.reflectedField;
            boolean isRtl = LayoutDirectionHelper.getLayoutDirection(searchView) == 1;
            int iconOffset = 0;
            // An icon shown by default widens the popup by the icon width plus text padding, so
            // the rows line up under the text.
            if (searchView.mIconifiedByDefault) {
                iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
            }
            autoCompleteTextView.getDropDownBackground().getPadding(rect);
            // RTL only cancels the background's left padding. LTR also aligns with the plate
            // padding. Example: plate 16, background 8, icon 40 gives an offset of -32.
            autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + iconOffset));
            // Example: anchor 300, background padding 8+8, icon 40, plate 16 gives a width of 340.
            autoCompleteTextView.setDropDownWidth((view2.getWidth() + rect.left) + rect.right + iconOffset - paddingLeft);
        }
    }
}
