package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.WeakHashMap;

/** Loads drawables and applies the tint list the hooks give for the resource (appcompat ResourceManagerInternal). */
public final class DrawableLoader {
    static DrawableLoader shared;
    public ResourceTints tints;
    public final WeakHashMap tintLists = new WeakHashMap(0);

    public static DrawableLoader createDefault() {
        return new DrawableLoader();
    }

    public static synchronized DrawableLoader getInstance() {
        if (shared == null) {
            shared = createDefault();
            shared.tints = new ResourceTints();
        }
        return shared;
    }

    public final synchronized Drawable getDrawable(Context context, int resId) {
        return load(context, resId);
    }

    public final synchronized Drawable load(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        if (drawable != null) {
            ColorStateList tintList = getTintList(context, resId);
            if (tintList != null) {
                drawable = drawable.mutate();
                drawable.setTintList(tintList);
                drawable.setTintMode(TintedDrawableProvider.tintMode);
            }
        }
        return drawable;
    }

    public final synchronized ColorStateList getTintList(Context context, int resId) {
        SparseArray cached = (SparseArray) tintLists.get(context);
        ColorStateList tintList = cached != null ? (ColorStateList) cached.get(resId) : null;
        if (tintList == null && tints != null) {
            tintList = tints.getTintListForDrawableRes(context, resId);
            if (tintList != null) {
                if (cached == null) {
                    cached = new SparseArray();
                    tintLists.put(context, cached);
                }
                cached.append(resId, tintList);
            }
        }
        return tintList;
    }
}
