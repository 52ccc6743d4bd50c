package unnamed;

import android.text.InputFilter;

// Forwards to filterDelegate only once EmojiCompat.j has been set
public final class InputFilterHelper extends TypefaceCompatBase {
    public final FilterDelegate filterDelegate;

    public InputFilterHelper(android.widget.TextView target) {
        super();
        this.filterDelegate = new FilterDelegate(target);
    }

    @Override
    public final void setFontCacheEnabled(boolean enabled) {
        if(EmojiCompat.j == null) {
            return;
        }

        this.filterDelegate.setFontCacheEnabled(enabled);
    }

    @Override
    public final void setFontCacheBypassed(boolean bypassed) {
        if(EmojiCompat.j == null) {
            // Without EmojiCompat.j the bypass flag is still stored on the delegate, while
            // setFontCacheEnabled drops its value.
            this.filterDelegate.fontCacheBypassed = bypassed;
            return;
        }

        this.filterDelegate.setFontCacheBypassed(bypassed);
    }

    @Override
    public final InputFilter[] sanitizeFilters(InputFilter[] filters) {
        if(EmojiCompat.j == null) {
            // Until EmojiCompat.j is set, the same array is returned unchanged.
            return filters;
        }

        return this.filterDelegate.sanitizeFilters(filters);
    }
}
