package unnamed;

import android.view.View;

import java.lang.reflect.Field;

/** View reflection looked up once when the class loads (androidx ViewCompat); null when the field is absent. */
public final class ViewHelper {
    public static final Field reflectedField = lookup();

    static Field lookup() {
        try {
            Field field = View.class.getDeclaredField("mAccessibilityDelegate");
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }
}
