package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets a loaded typeface on an attached text view, posted to it. */
public final class TypefaceApplier implements Runnable {
    public final TextView textView;
    public final Typeface typeface;
    public final int style;

    public TypefaceApplier(TextView textView, Typeface typeface, int style) {
        this.textView = textView;
        this.typeface = typeface;
        this.style = style;
    }

    @Override
    public void run() {
        textView.setTypeface(typeface, style);
    }
}
