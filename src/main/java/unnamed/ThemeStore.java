package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Accent colours and per-area background image settings. */
public abstract class ThemeStore {

    /** Stores the image's aspect ratio for the current orientation when it changed noticeably. */
    public static void saveAspect(Context context, BackgroundImage backgroundImage2, int i, int i2) {
        // Zero or negative sizes are ignored, which also avoids a division by zero below.
        if (i <= 0 || i2 <= 0) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // One key per area and orientation; a square screen counts as portrait.
        String key = CommonUtils.concatThreeStrings("ui_aspect_", backgroundImage2.name().toLowerCase(Locale.ROOT),
                dm.widthPixels > dm.heightPixels ? "_land" : "_port");
        float aspect = i / (float) i2;
        SharedPreferences prefs = context.getSharedPreferences("midnight", 0);
        // A missing value reads as 0, so any aspect above 0.02 is saved the first time. Afterwards
        // small drifts are skipped: 1.777 against a stored 1.78 writes nothing.
        if (Math.abs(prefs.getFloat(key, 0f) - aspect) > 0.02f) {
            prefs.edit().putFloat(key, aspect).apply();
        }
    }

    /** Reads the centre+zoom the user picked, clamped, with a default. */
    public static ImageFitter getArea(Context context, BackgroundImage backgroundImage2) {
        SharedPreferences prefs = context.getSharedPreferences("midnight", 0);
        String key = "ui_area_" + backgroundImage2.name().toLowerCase(Locale.ROOT);
        List parts = null;
        String saved = prefs.getString(key, null);
        if (saved != null) {
            parts = new ArrayList();
            // Unparseable parts are dropped, so "a,0.5,1,2" still gives three numbers and is
            // accepted.
            for (String part : (Iterable<String>) StringUtils.split(saved, new char[]{','})) {
                Float number = NumberParser.parseFloatOrNull(part);
                if (number != null) {
                    parts.add(number);
                }
            }
        }
        if (parts != null && parts.size() == 3) {
            // Centre x and y are clamped to 0..1 and zoom to 1..4, so "1.2,0.5,6" becomes (1, 0.5,
            // 4).
            return new ImageFitter(
                    Theme.coerceInFloat(((Float) parts.get(0)).floatValue(), 0f, 1f),
                    Theme.coerceInFloat(((Float) parts.get(1)).floatValue(), 0f, 1f),
                    Theme.coerceInFloat(((Float) parts.get(2)).floatValue(), 1f, 4f));
        }
        // A missing value, or any count other than three, falls back to CENTER.
        return ImageFitter.CENTER;
    }

    public static void resetArea(Context context, BackgroundImage backgroundImage2) {
        backgroundImage2.getClass();
        getThemeFile(context, backgroundImage2).delete();
        // Dropping the cache entry keeps loadThumbnail from returning the old bitmap after the
        // file is deleted.
        bitmapCache.remove(backgroundImage2);
        context.getSharedPreferences("midnight", 0).edit()
                .putString("ui_area_" + backgroundImage2.name().toLowerCase(Locale.ROOT), "0.5,0.5,1.0").apply();
    }

    public static boolean isBlurred(Context context, BackgroundImage backgroundImage2) {
        return context.getSharedPreferences("midnight", 0)
                .getBoolean("ui_blur_" + backgroundImage2.name().toLowerCase(Locale.ROOT), false);
    }

    // Last decoded image per area, stored with its file/blur signature.
    public static final HashMap bitmapCache = new HashMap();

    /**
     * Decodes the area's background image, box-blurred when blur is on; cached
     * until the file or the blur setting changes.
     */
    public static Bitmap loadThumbnail(Context context, BackgroundImage backgroundImage2) {
        File file = getThemeFile(context, backgroundImage2);
        if (!file.isFile()) {
            bitmapCache.remove(backgroundImage2);
            return null;
        }
        boolean blurred = isBlurred(context, backgroundImage2);
        long lastModified = file.lastModified();
        // Length is shifted 20 bits and XORed with the modification time, then shifted once more
        // with blur in bit 0. Toggling blur alone therefore always changes the signature.
        long fileLength = file.length() << 20;
        long signature = ((lastModified ^ fileLength) << 1) + (blurred ? 1 : 0);
        Pair pair = (Pair) bitmapCache.get(backgroundImage2);
        // A cached bitmap is reused only when the signature matches exactly.
        if (pair != null && ((Number) pair.first).longValue() == signature) {
            return (Bitmap) pair.second;
        }
        return decodeThumbnail(file, backgroundImage2, signature, blurred);
    }

    private static Bitmap decodeThumbnail(File file, BackgroundImage backgroundImage2, long signature, boolean blurred) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!blurred) {
                // HARDWARE bitmaps are immutable and their pixels can't be read back, which is why
                // the blur path decodes in software first.
                options.inPreferredConfig = Bitmap.Config.HARDWARE;
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } else {
                // A sample size of 4 decodes at a quarter of the width and height: 4000×3000
                // becomes 1000×750, one sixteenth of the pixels.
                options.inSampleSize = 4;
                Bitmap source = BitmapFactory.decodeFile(file.getPath(), options);
                if (source != null) {
                    // The radius is the longer side divided by 60, clamped to 2..12. 1000/60 = 16
                    // becomes 12; 300/60 = 5 stays 5.
                    int i = Math.max(source.getWidth(), source.getHeight()) / 60;
                    int radius = Theme.coerceInInt(i, (int) 2, (int) 12);
                    int width = source.getWidth();
                    int height = source.getHeight();
                    int[] working = new int[width * height];
                    source.getPixels(working, 0, width, 0, 0, width, height);
                    int[] scratch = new int[working.length];
                    // Each pass blurs rows into scratch and then columns back into working, so
                    // working holds the result. Three passes of the box filter approximate a
                    // Gaussian blur.
                    for (int pass = 0; pass < 3; pass++) {
                        ThemeStore.boxBlurPass(working, scratch, width, height, radius, true);
                        ThemeStore.boxBlurPass(scratch, working, width, height, radius, false);
                    }
                    Bitmap blurredBitmap = Bitmap.createBitmap(working, width, height, Bitmap.Config.ARGB_8888);
                    blurredBitmap.getClass();
                    source.recycle();
                    // The software result is copied into a HARDWARE bitmap, and both intermediate
                    // bitmaps are recycled.
                    bitmap = blurredBitmap.copy(Bitmap.Config.HARDWARE, false);
                    blurredBitmap.recycle();
                }
            }
        } catch (Throwable th) {
        }
        Bitmap decodedThumbnail = bitmap;
        if (decodedThumbnail != null) {
            bitmapCache.put(backgroundImage2, new Pair(Long.valueOf(signature), decodedThumbnail));
        } else {
            bitmapCache.remove(backgroundImage2);
        }
        return decodedThumbnail;
    }

    /** One box-blur pass along rows (horizontal) or columns, writing opaque pixels into destination. */
    public static void boxBlurPass(int[] source, int[] destination, int width, int height, int radius,
            boolean horizontal) {
        int length = horizontal ? width : height;
        int lines = horizontal ? height : width;
        int stride = horizontal ? 1 : width;
        // The window is 2r+1 samples; r = 12 gives 25.
        int window = (radius * 2) + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * width : line;
            int sums0 = 0;
            int sums1 = 0;
            int sums2 = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // Samples past either end repeat the edge pixel, so the seed at position 0 counts
                // pixel 0 radius+1 times.
                int offset2 = Theme.coerceInInt(offset, 0, length - 1);
                int index = base + (offset2 * stride);
                int sample = source[index];
                sums0 += (sample >> 16) & 0xFF;
                sums1 += (sample >> 8) & 0xFF;
                sums2 += sample & 0xFF;
            }
            for (int position = 0; position < length; ) {
                // Alpha is forced to 0xFF and source alpha is dropped; the divisions truncate, so
                // a sum of 100 over 25 samples gives 4.
                int average = (-16777216) | (sums0 / window << 16) | (sums1 / window << 8) | (sums2 / window);
                destination[base + (position * stride)] = average;
                // Slides the window one step: add the sample at position+r+1 and drop the one at
                // position-r, both clamped to the line.
                int addIndex = base + ((Theme.coerceInInt(position + radius + 1, (int) 0, length - 1)) * stride);
                int add = source[addIndex];
                int subIndex = base + ((Theme.coerceInInt(position - radius, (int) 0, length - 1)) * stride);
                int sub = source[subIndex];
                sums0 += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                sums1 += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                sums2 += (add & 0xFF) - (sub & 0xFF);
                position++;
            }
        }
    }

    public static StrengthLevel getDim(Context context, BackgroundImage backgroundImage2) {
        SharedPreferences prefs = context.getSharedPreferences("midnight", 0);
        String key = "ui_dim_" + backgroundImage2.name().toLowerCase(Locale.ROOT);
        String saved = prefs.getString(key, null);
        // A missing or unknown saved key gives MEDIUM.
        for (StrengthLevel level : StrengthLevel.values()) {
            if (level.key.equals(saved)) {
                return level;
            }
        }
        return StrengthLevel.MEDIUM;
    }

    public static File getThemeFile(Context context, BackgroundImage backgroundImage) {
        return new File(new File(context.getFilesDir(), "theme"), backgroundImage.fileName);
    }

    public static int dimmedColor(Context context, BackgroundImage backgroundImage2, int i) {
        float amount = getDim(context, backgroundImage2).factor;
        if (Theme.lightTheme) {
            // The light theme maps factor f to 0.5 + 0.45f, so 0.4 becomes 0.68 and the alpha
            // never falls below half.
            amount = 0.5f + (amount * 0.45f);
        }
        // Alpha is amount×255 truncated, so 0.68 gives 173; the input colour's own alpha is
        // discarded.
        return Color.argb((int) (amount * 255), Color.red(i), Color.green(i), Color.blue(i));
    }

    // ── Accents ─────────────────────────────────────────────────────────────────
    // Preset accent colours; a saved custom colour takes precedence.

    @SuppressWarnings("unchecked")
    public static final List ACCENTS = ListUtils.listOf(new Accent[] {
            new Accent("indigo", "Indigo", -9673729, -7041281, -11055637),
            new Accent("violet", "Violet", -7643914, -5140230, -9617440),
            new Accent("magenta", "Magenta", -4045088, -2523922, -6476872),
            new Accent("pink", "Pink", -1552262, -686941, -3722146),
            new Accent("sky", "Sky", -13660944, -9653505, -14913588),
    });

    public static Accent getAccent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("midnight", 0);
        String savedKey = prefs.getString("ui_accent", null);
        // The custom colour is used only when the key is "custom" and a colour is stored.
        // Otherwise "custom" matches no preset and the first preset is returned.
        if (TypefaceCompatBase.objectsEqual(savedKey, "custom") && prefs.contains("ui_accent_custom")) {
            // ORing in 0xFF000000 makes a stored translucent colour fully opaque.
            int custom = (0xFF000000) | prefs.getInt("ui_accent_custom", ((Accent) ACCENTS.get(0)).color);
            return new Accent("custom", "Custom", custom,
                    Theme.adjustForContrast(custom, -15064525, -1),
                    Theme.adjustForContrast(custom, -1, -16777216));
        }
        for (Object accent : ACCENTS) {
            if (((Accent) accent).id.equals(savedKey)) {
                return (Accent) accent;
            }
        }
        return (Accent) ACCENTS.get(0);
    }

    /** Index of the array value closest to f, or 0 for an empty array. */
    public static int nearestIndex(float f, float[] fArr) {
        // For an empty array the range is 0..-1, yields nothing, and 0 is returned.
        IntSpanIterator it = (IntSpanIterator) new IntSpan(0, fArr.length - 1, 1).iterator();
        if (!it.hasMore) {
            return 0;
        }
        Object min = it.next();
        if (!it.hasMore) {
            return ((Number) min).intValue();
        }
        float value = Math.abs(fArr[((Number) min).intValue()] - f);
        do {
            Object next = it.next();
            float abs = Math.abs(fArr[((Number) next).intValue()] - f);
            // Only a strictly closer value replaces the current best, so ties keep the earlier
            // index: 1.5 in [1, 2] gives 0.
            if (Float.compare(value, abs) > 0) {
                min = next;
                value = abs;
            }
        } while (it.hasMore);
        return ((Number) min).intValue();
    }
}
