package unnamed;

import com.cyrivio.cloner.R;

/** Attribute arrays of appcompat widgets (appcompat R.styleable). ATTRS_NINTH is ViewBackgroundHelper: background, backgroundTint, backgroundTintMode. */
public final class AttrIds2 {
    /** AppCompatTheme: only index 117, windowActionBar, is read; the slots before it hold no attribute. */
    public static final int[] ATTRS_THIRD = new int[118];

    static {
        ATTRS_THIRD[117] = R.attr.windowActionBar;
    }

    public static final int[] ATTRS_NINTH = {android.R.attr.background, R.attr.backgroundTint, R.attr.backgroundTintMode};
}
