package unnamed;

import android.text.InputFilter;

// Forwards to filterDelegate only once f8.j has been set
public final class InputFilterHelper extends TypefaceCompatBase {
    public final FilterDelegate filterDelegate;

    public InputFilterHelper(android.widget.TextView target) {
        super();
        this.filterDelegate = new FilterDelegate(target);
    }

    @Override
    public final void setFontCacheEnabled(boolean enabled) {
        if(f8.j == null) {
            return;
        }

        this.filterDelegate.setFontCacheEnabled(enabled);
    }

    @Override
    public final void setFontCacheBypassed(boolean bypassed) {
        if(f8.j == null) {
            // Without f8.j the bypass flag is still stored on the delegate, while
            // setFontCacheEnabled drops its value.
            this.filterDelegate.fontCacheBypassed = bypassed;
            return;
        }

        this.filterDelegate.setFontCacheBypassed(bypassed);
    }

    @Override
    public final InputFilter[] sanitizeFilters(InputFilter[] filters) {
        if(f8.j == null) {
            // Until f8.j is set, the same array is returned unchanged.
            return filters;
        }

        return this.filterDelegate.sanitizeFilters(filters);
    }
}
