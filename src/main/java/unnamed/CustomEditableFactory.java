package unnamed;

import android.text.Editable;

/** The editable factory of emoji edit texts: one shared instance, made under lock. */
public final class CustomEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile CustomEditableFactory instance;
    public static Class editableClass;
}
