package unnamed;

import android.widget.TextView;

/**
 * Wrappers for getters that need API level 16 or higher.
 */
public abstract class TextViewHelper2 {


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
