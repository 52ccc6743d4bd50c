package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintedDrawableProvider {
    public static TintedDrawableProvider instance;
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public DrawableLoader manager;

    /**
     * Creates the single shared instance lazily. The class lock ensures that concurrent first
     * calls create only one.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new TintedDrawableProvider();
            instance.manager = DrawableLoader.createDefault();
            DrawableLoader manager = instance.manager;
            ResourceTints tints = new ResourceTints();
            // Tints are assigned under the manager's own lock.
            synchronized (manager) {
                manager.tints = tints;
            }
        }
    }

    /**
     * Loads through this provider run one at a time.
     */
    public final synchronized Drawable getDrawable(Context context, int resourceId) {
        return manager.load(context, resourceId);
    }
}
