/*
 * Static wrappers that hand a TextView straight to its own getters and setters for relative
 * compound drawables, text locale, font padding and line limits, adding no logic of their own.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewHelper {

    /**
     * Returns the four drawables in start, top, end, bottom order, with start and end following
     * the layout direction.
     */
    public static Drawable[] getRelativeDrawables(TextView textView) {
        return textView.getCompoundDrawablesRelative();
    }

    /**
     * Sizes each drawable to its intrinsic bounds; a null argument leaves that side empty.
     */
    public static void setRelativeDrawables(TextView textView, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    public static void setTextLocale(TextView textView, Locale locale) {
        textView.setTextLocale(locale);
    }

        public static boolean includeFontPadding(TextView textView) {
            return textView.getIncludeFontPadding();
    }


        public static int maxLines(TextView textView) {
            return textView.getMaxLines();
        }


        public static int minLines(TextView textView) {
            return textView.getMinLines();
        }
}
