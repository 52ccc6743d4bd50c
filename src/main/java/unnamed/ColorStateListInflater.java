/*
 * Builds a ColorStateList from a selector XML resource by walking each item child and turning its
 * attributes into one color and one state set. An item's color comes either from a literal color
 * or from a referenced resource, which may itself be a nested selector that is parsed recursively
 * for its default color. An optional multiplier scales the color's alpha, and an optional L*
 * target re-solves the color in CAM16 so it reaches that lightness. Colors and state sets are kept
 * in two parallel arrays that grow as needed and are cut to size at the end. Resource lookups on a
 * thread, including recursive ones, reuse one TypedValue for that thread.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import com.cyrivio.cloner.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * Each thread gets one TypedValue that every lookup on that thread reuses, so items don't
     * allocate their own. A recursive call overwrites it, but its type is read before the nested
     * call is made.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();

    public static ColorStateList inflate(Resources res, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        // Skips events until the first START_TAG (2). Reaching END_DOCUMENT (1) first means the
        // resource has no root element.
        while (true) {
            int next = parser.next();
            if (next == 2) {
                break;
            } else if (next == 1) {
                throw new XmlPullParserException("No start tag found");
            }
        }
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items are accepted only one level below the selector, so tags nested deeper inside an
        // item are passed over.
        int depth = parser.getDepth() + 1;
        int[][] newThemeAttrs = new int[20][];
        int[] colors = new int[20];
        int listSize = 0;
        while (true) {
            int next2 = parser.next();
            if (next2 == 1) {
                break;
            }
            int parserDepth = parser.getDepth();
            // An END_TAG (3) shallower than the item level is the selector's own closing tag, and
            // it ends the list.
            if (parserDepth < depth && next2 == 3) {
                break;
            } else if (next2 == 2 && parserDepth <= depth && parser.getName().equals("item")) {
                int[] iArr = StyleableIds.attrSetOne;
                // With a theme, attributes that point at theme attributes can be resolved; without
                // one, a plain resource lookup is used.
                TypedArray obtainAttributes = theme == null ? res.obtainAttributes(attrs, iArr) : theme.obtainStyledAttributes(attrs, iArr, 0, 0);
                int resourceId = obtainAttributes.getResourceId(0, -1);
                int color;
                // A literal color needs no lookup; the getColor fallback applies only when index 0
                // has no value.
                if (resourceId == -1) {
                    color = obtainAttributes.getColor(0, -65281);
                } else {
                    TypedValue typedValue = typedValueCache.get();
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                        typedValueCache.set(typedValue);
                    }
                    res.getValue(resourceId, typedValue, true);
                    int i = typedValue.type;
                    // Not a plain color value: resolve it as a nested color state list
                    if (i < 28 || i > 31) {
                        try {
                            XmlResourceParser nestedParser = res.getXml(resourceId);
                            try {
                                // Only the nested list's default color is kept, so its own states
                                // collapse into this item. If the resource can't be read as XML,
                                // the attribute's plain getColor is used instead.
                                color = inflate(res, nestedParser, theme).getDefaultColor();
                            } finally {
                                nestedParser.close();
                            }
                        } catch (Exception e) {
                            color = obtainAttributes.getColor(0, -65281);
                        }
                    } else {
                        color = obtainAttributes.getColor(0, -65281);
                    }
                }
                // Index 1 wins over index 3. If neither is present, the multiplier stays 1.0 and
                // leaves alpha untouched.
                float f = 1.0f;
                if (obtainAttributes.hasValue(1)) {
                    f = obtainAttributes.getFloat(1, 1.0f);
                } else if (obtainAttributes.hasValue(3)) {
                    f = obtainAttributes.getFloat(3, 1.0f);
                }
                float f2 = -1.0f;
                // The target L* comes from index 2 only on API 31 and later, when that index is
                // present; otherwise it comes from index 4. A value of -1 means there is no
                // target.
                if (Build.VERSION.SDK_INT < 31 || !obtainAttributes.hasValue(2)) {
                    f2 = obtainAttributes.getFloat(4, -1.0f);
                } else {
                    f2 = obtainAttributes.getFloat(2, -1.0f);
                }
                // Recycled before the state loop, which reads only the raw AttributeSet.
                obtainAttributes.recycle();
                int attributeCount = attrs.getAttributeCount();
                int[] iArr2 = new int[attributeCount];
                int i2 = 0;
                // Every attribute except the four excluded ids counts as a state. Its id is stored
                // positive when the value is true and negated when false, so state_pressed="true"
                // state_enabled="false" gives {pressed, -enabled}.
                for (int i3 = 0; i3 < attributeCount; i3++) {
                    int attributeNameResource = attrs.getAttributeNameResource(i3);
                    if (!(attributeNameResource == 16843173 || attributeNameResource == 16843551 || attributeNameResource == R.attr.alpha || attributeNameResource == R.attr.lStar)) {
                        int i4 = i2 + 1;
                        if (!attrs.getAttributeBooleanValue(i3, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        iArr2[i2] = attributeNameResource;
                        i2 = i4;
                    }
                }
                // Cuts the array down to the i2 entries actually filled.
                int[] trimStateSet = StateSet.trimStateSet(iArr2, i2);
                // z is true only for an L* target within 0..100, so the -1 default skips the
                // lightness step.
                boolean z = f2 >= 0.0f && f2 <= 100.0f;
                if (f != 1.0f || z) {
                    // The new alpha is the old alpha times the multiplier, rounded and clamped to
                    // 0..255. For example, alpha 255 with multiplier 0.5 gives 127.5 + 0.5 = 128,
                    // and a multiplier of 3 gives 765, clamped to 255.
                    int clamp = (int) ((((float) Color.alpha(color)) * f) + 0.5f);
                    if (clamp < 0) {
                        clamp = 0;
                    } else if (clamp > 255) {
                        clamp = 255;
                    }
                    if (z) {
                        Cam16Color fromArgb = Cam16Color.fromArgb(color);
                        float f3 = fromArgb.hue;
                        float f4 = fromArgb.chroma;
                        ViewingEnvironment viewingConditions = ViewingEnvironment.DEFAULT;
                        // Colors with chroma below 1, and targets that round to 0 or 100, have no
                        // usable hue, so the plain grey for that L* is used.
                        if (f4 < 1.0d || Math.round(f2) <= 0.0d || Math.round(f2) >= 100.0d) {
                            color = TypefaceCompatBase.lstarToArgb(f2);
                        } else {
                            // Search for the color with the requested L* keeping hue and as much chroma as possible
                            solve: {
                                // Hue is clamped to 0..360 and stays fixed through the whole
                                // search.
                                float min = f3 < 0.0f ? 0.0f : Math.min(360.0f, f3);
                                float f5 = f4;
                                float f6 = 0.0f;
                                boolean z2 = true;
                                Cam16Color colorSpace = null;
                                // The outer loop bisects chroma between f6 (known to work) and f4
                                // (upper bound) until the two are within 0.4. The first pass tries
                                // the full original chroma.
                                while (Math.abs(f6 - f4) >= 0.4f) {
                                    float f7 = 100.0f;
                                    float f8 = 1000.0f;
                                    float f9 = 1000.0f;
                                    float f10 = 0.0f;
                                    Cam16Color candidate = null;
                                    // The inner loop bisects CAM16 lightness J over 0..100 until
                                    // the interval is 0.01 wide. Each J is converted with the
                                    // current chroma and hue to sRGB, and the result's CIE L* is
                                    // measured.
                                    while (Math.abs(f10 - f7) > 0.01f) {
                                        float f11 = ((f7 - f10) / 2.0f) + f10;
                                        int argb = Cam16Color.fromJch(f11, f5, min).toArgb(ViewingEnvironment.DEFAULT);
                                        // Computes relative luminance Y from the linearized
                                        // channels and the Y row of the RGB-to-XYZ matrix, scaled
                                        // to 0..1.
                                        float channelToLinear = ((TypefaceCompatBase.channelToLinear(Color.red(argb)) * TypefaceCompatBase.rgbToXyz[1][0]) + (TypefaceCompatBase.channelToLinear(Color.green(argb)) * TypefaceCompatBase.rgbToXyz[1][1]) + (TypefaceCompatBase.channelToLinear(Color.blue(argb)) * TypefaceCompatBase.rgbToXyz[1][2])) / 100.0f;
                                        // Converts Y to CIE L*, using the linear branch below
                                        // 0.008856 and the cube-root branch above it.
                                        if (channelToLinear <= 0.008856452f) {
                                            channelToLinear *= 903.2963f;
                                        } else {
                                            channelToLinear = 116.0f * ((float) Math.cbrt((double) channelToLinear)) - 16.0f;
                                        }
                                        float abs = Math.abs(f2 - channelToLinear);
                                        // Within 0.2 of the target L*, the color is converted back
                                        // to CAM16 and compared with the same J and C at the
                                        // wanted hue. The UCS distance, mapped as 1.41·d^0.63,
                                        // must be at most 1, so a candidate is kept only if its
                                        // hue survived the round trip.
                                        if (abs < 0.2f) {
                                            Cam16Color fromArgb2 = Cam16Color.fromArgb(argb);
                                            Cam16Color fromJch2 = Cam16Color.fromJch(fromArgb2.lightness, fromArgb2.chroma, min);
                                            float distance = (float) (Math.pow(Math.sqrt((double) (((fromArgb2.ucsZ - fromJch2.ucsZ) * (fromArgb2.ucsZ - fromJch2.ucsZ)) + (((fromArgb2.ucsY - fromJch2.ucsY) * (fromArgb2.ucsY - fromJch2.ucsY)) + ((fromArgb2.ucsX - fromJch2.ucsX) * (fromArgb2.ucsX - fromJch2.ucsX))))), 0.63d) * 1.41d);
                                            if (distance <= 1.0f) {
                                                f8 = distance;
                                                f9 = abs;
                                                candidate = fromArgb2;
                                            }
                                        }
                                        // f8 and f9 start at 1000 and change only when a candidate
                                        // is accepted, so this early exit needs an exact hit on
                                        // both.
                                        if (f9 == 0.0f && f8 == 0.0f) {
                                            break;
                                        } else if (channelToLinear < f2) {
                                            f10 = f11;
                                        } else {
                                            f7 = f11;
                                        }
                                    }
                                    // If the full chroma already works, it is used at once;
                                    // otherwise chroma bisection starts from the midpoint.
                                    if (z2) {
                                        if (candidate != null) {
                                            color = candidate.toArgb(viewingConditions);
                                            break solve;
                                        }
                                        f5 = ((f4 - f6) / 2.0f) + f6;
                                        z2 = false;
                                    } else {
                                        // A failing chroma lowers the upper bound. A working one
                                        // is recorded and raises the lower bound, so colorSpace
                                        // holds the highest chroma found so far.
                                        if (candidate == null) {
                                            f4 = f5;
                                        } else {
                                            colorSpace = candidate;
                                            f6 = f5;
                                        }
                                        f5 = ((f4 - f6) / 2.0f) + f6;
                                    }
                                }
                                // No tested chroma worked, so the grey for the target L* is used.
                                if (colorSpace == null) {
                                    color = TypefaceCompatBase.lstarToArgb(f2);
                                } else {
                                    color = colorSpace.toArgb(viewingConditions);
                                }
                            }
                        }
                    }
                    // The computed alpha replaces the top byte, while RGB comes from the original
                    // or the L*-solved color.
                    color = (clamp << 24) | (color & 0xffffff);
                }
                int i5 = listSize + 1;
                // Arrays grow to 8 slots when holding 4 or fewer items, and otherwise double. The
                // 21st item grows the initial 20 slots to 40.
                if (i5 > colors.length) {
                    int[] grownColors = new int[(listSize <= 4 ? 8 : listSize << 1)];
                    System.arraycopy(colors, 0, grownColors, 0, listSize);
                    colors = grownColors;
                }
                colors[listSize] = color;
                if (i5 > newThemeAttrs.length) {
                    Object[] objArr = new int[(listSize <= 4 ? 8 : listSize << 1)][];
                    System.arraycopy(newThemeAttrs, 0, objArr, 0, listSize);
                    newThemeAttrs = (int[][]) objArr;
                }
                newThemeAttrs[listSize] = trimStateSet;
                listSize = i5;
            }
        }
        // Copies into exact-length arrays, so a selector without items yields a list with no
        // entries.
        Object obj = new int[listSize];
        Object obj2 = new int[listSize][];
        System.arraycopy(colors, 0, obj, 0, listSize);
        System.arraycopy(newThemeAttrs, 0, obj2, 0, listSize);
        return new ColorStateList((int[][]) obj2, (int[]) obj);
    }
}
