package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/** Emoji handling of one text view (emoji2 EmojiTextViewHelper.HelperInternal19): wraps its transformation method while enabled. */
public final class FilterDelegate {
    public final TextView textView;
    public boolean fontCacheBypassed = true;

    public FilterDelegate(TextView textView) {
        this.textView = textView;
    }

    /** All-caps changed: the transformation method is re-wrapped when caps turn on. */
    public void setFontCacheEnabled(boolean allCaps) {
        if (allCaps) {
            textView.setTransformationMethod(wrap(textView.getTransformationMethod()));
        }
    }

    /** Emoji processing turned on or off. */
    public void setFontCacheBypassed(boolean enabled) {
        fontCacheBypassed = enabled;
        textView.setTransformationMethod(wrap(textView.getTransformationMethod()));
        textView.setFilters(sanitizeFilters(textView.getFilters()));
    }

    /** This app adds no emoji input filter, so the filters stay as given. */
    public InputFilter[] sanitizeFilters(InputFilter[] filters) {
        return filters;
    }

    TransformationMethod wrap(TransformationMethod method) {
        if (!fontCacheBypassed) {
            return method instanceof ChainedTransformationMethod ? ((ChainedTransformationMethod) method).delegate : method;
        }
        if (method instanceof ChainedTransformationMethod || method instanceof PasswordTransformationMethod) {
            return method;
        }
        return new ChainedTransformationMethod(method);
    }
}
