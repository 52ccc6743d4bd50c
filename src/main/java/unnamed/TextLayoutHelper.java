/*
 * Gathers three static methods, each forwarding its argument to a single platform text call and
 * passing back its result as is.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextLayoutHelper {
    public static String[] digitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        return decimalFormatSymbols.getDigitStrings();
    }

    public static PrecomputedText.Params textMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * i goes straight to setFirstBaselineToTopHeight as the pixel distance from the view's top to
     * its first baseline.
     */
    public static void setFirstBaselineHeight(TextView textView, int i) {
        textView.setFirstBaselineToTopHeight(i);
    }
}
