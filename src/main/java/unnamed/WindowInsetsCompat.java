/*
 * Wraps platform WindowInsets in an InsetsImpl subclass chosen by SDK level: ConsumedInsets from
 * 30, RootWindowInsets on 29, and DisplayCutoutInsets below that. The no-argument constructor uses
 * a plain InsetsImpl. create() builds the wrapper and, for an attached view, records root insets
 * and the root view. equals and hashCode both delegate to impl.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 30) {
            int consumed = ConsumedInsets.CONSUMED;
        } else {
            int consumed = InsetsImpl.CONSUMED;
        }
    }

    public WindowInsetsCompat() {
        this.impl = new InsetsImpl(this);
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 30) {
            this.impl = new ConsumedInsets(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            this.impl = new RootWindowInsets(this, windowInsets);
        } else {
            this.impl = new DisplayCutoutInsets(this, windowInsets);
        }
    }

    public static WindowInsetsCompat create(WindowInsets windowInsets, View view) {
        // requireNonNull throws for null insets, while a null view is allowed and simply skips the
        // root lookup.
        WindowInsetsCompat insets = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        if (view != null) {
            Field field = ViewAttributeHelper.reflectedField;
            // Only attached views supply root insets and a root view; a detached view leaves both
            // unset.
            if (view.isAttachedToWindow()) {
                WindowInsetsCompat rootInsets = WindowInsetsHelper.getRootInsets(view);
                InsetsImpl insetsImpl = insets.impl;
                insetsImpl.setRootInsets(rootInsets);
                insetsImpl.setRootView(view.getRootView());
            }
        }
        return insets;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof WindowInsetsCompat)) {
            return false;
        }
        InsetsImpl insetsImpl = ((WindowInsetsCompat) object).impl;
        return Objects.equals(this.impl, insetsImpl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl insetsImpl = this.impl;
        // Returns 0 for a null impl, in line with Objects.equals treating two null impls as equal.
        return insetsImpl == null ? 0 : insetsImpl.hashCode();
    }
}
