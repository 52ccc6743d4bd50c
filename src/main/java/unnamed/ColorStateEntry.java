package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/** A cached colour state list with the configuration and theme hash it was inflated for (0 without theme). */
public final class ColorStateEntry {
    public final ColorStateList colorStateList;
    public final Configuration config;
    public final int themeHash;

    public ColorStateEntry(ColorStateList colorStateList, Configuration config, Resources.Theme theme) {
        this.colorStateList = colorStateList;
        this.config = config;
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
