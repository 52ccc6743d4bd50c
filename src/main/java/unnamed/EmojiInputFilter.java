package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/** The input filter of an emoji edit text: typed text passes through unchanged. */
public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
