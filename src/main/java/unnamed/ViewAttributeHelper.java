package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/** View helpers; reflectedField is a view field looked up by reflection, null when none was needed. */
public final class ViewAttributeHelper {
    public static Field reflectedField;

    /** From API 29, keeps the attributes a view was styled with for the layout inspector. */
    public static void applyAttributes(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray values, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, values, defStyleAttr, 0);
        }
    }
}
