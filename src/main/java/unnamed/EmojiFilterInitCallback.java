/*
 * Re-runs emoji processing over a text view's current text once EmojiCompat is ready, but only
 * while the view and filter still exist, the filter is still installed, and the view is attached.
 * Weak references keep the callback from holding either object alive. If processing returns a new
 * sequence, that sequence replaces the text and the prior selection is reapplied.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class EmojiFilterInitCallback extends EmojiInitCallback {
    public final WeakReference a;
    public final WeakReference b;

    public EmojiFilterInitCallback(EmojiEditText view, EmojiInputFilter filter) {
        this.a = new WeakReference(view);
        this.b = new WeakReference(filter);
    }

    @Override
    public final void a() {
        TextView textView = (TextView) this.a.get();
        InputFilter inputFilter = (InputFilter) this.b.get();
        if (inputFilter == null || textView == null) {
            return;
        }
        InputFilter[] filters = textView.getFilters();
        if (filters == null) {
            return;
        }
        boolean found = false;
        int i = 0;
        while (true) {
            if (i >= filters.length) {
                break;
            }
            // Identity comparison: an equal but different filter instance does not count, so a
            // filter removed or replaced since registration makes this a no-op.
            if (filters[i] == inputFilter) {
                found = true;
                break;
            }
            i++;
        }
        if (!found) {
            return;
        }
        if (!textView.isAttachedToWindow()) {
            return;
        }
        CharSequence text = textView.getText();
        EmojiCompat compat = EmojiCompat.a();
        int len = text == null ? 0 : text.length();
        CharSequence processed = compat.e(text, 0, len);
        // The same instance means nothing was replaced, so setText is skipped.
        if (text == processed) {
            return;
        }
        // Keep the cursor where it was after replacing the text
        int selStart = Selection.getSelectionStart(processed);
        int selEnd = Selection.getSelectionEnd(processed);
        textView.setText(processed);
        if (!(processed instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) processed;
        // A missing start with a valid end collapses to a cursor at the end; if both are missing,
        // no selection is set.
        if (selStart < 0) {
            if (selEnd >= 0) {
                Selection.setSelection(spannable, selEnd);
            }
            return;
        }
        if (selEnd >= 0) {
            Selection.setSelection(spannable, selStart, selEnd);
            return;
        }
        Selection.setSelection(spannable, selStart);
    }
}
