package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

import java.util.WeakHashMap;

/** Font and colour-resource loading (androidx ResourcesCompat / FontRequestWorker): bundled fonts by id, provider fonts by request, and the colour state list cache. */
public final class FontLoader {
    public static final Object cacheLock = new Object();
    public static final WeakHashMap colorCache = new WeakHashMap(0);
    public static final ThreadLocal typedValueHolder = new ThreadLocal();
    public static final LruCache typefaceCache = new LruCache(16);
    static final TypefaceCompatBase impl = new TypefaceCompatBase() {};

    /** A bundled font resource; throws Resources.NotFoundException when the id is missing. */
    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }

    public static Typeface load(Context context, int id) {
        return getFont(context, id);
    }

    /** Fetches a font from its provider; cached by name. */
    public static LoadResult load(String name, Context context, LoadSpec spec, int style) {
        Typeface cached = (Typeface) typefaceCache.get(name);
        if (cached != null) {
            return new LoadResult(cached);
        }
        FontFamilyResult family;
        try {
            family = TypefaceCompatBase.resolveFontFamily(context, spec);
        } catch (Exception e) {
            return new LoadResult(-1);
        }
        int status;
        if (family.statusCode != 0) {
            status = family.statusCode == 1 ? -2 : -3;
        } else if (family.fonts == null || family.fonts.length == 0) {
            status = 1;
        } else {
            status = 0;
            for (Rule rule : family.fonts) {
                if (rule.resultCode != 0) {
                    status = rule.resultCode < 0 ? -3 : rule.resultCode;
                    break;
                }
            }
        }
        if (status != 0) {
            return new LoadResult(status);
        }
        Typeface typeface = impl.createFromFontInfo(context, family.fonts, style);
        if (typeface == null) {
            return new LoadResult(-3);
        }
        typefaceCache.put(name, typeface);
        return new LoadResult(typeface);
    }
}
