/*
 * Applies a background tint to a TextView and keeps the tint state it needs. loadFromAttributes
 * reads a background resource id and looks up a default tint list for it through the shared
 * TintedDrawableProvider. It also hands any explicit tint list and mode to InsetsHelper.
 * applySupportBackgroundTint then picks one TintInfo in order: the view's own tint list or mode,
 * then internalBackgroundTint, then backgroundTint. setBackgroundTintList stores a tint and
 * reapplies it at once.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class AppCompatBackgroundHelper {
    /**
     * Stays -1 until a background attribute is read; getResourceId's default of -1 keeps that
     * value when the attribute holds no resource.
     */
    public int backgroundResId = -1;
    public TintInfo backgroundTint;
    public TintInfo internalBackgroundTint;
    /**
     * Scratch TintInfo reused across calls, so reading the view's tint does not allocate each
     * time; its fields are cleared before each use.
     */
    public TintInfo tmpInfo;
    public final TintedDrawableProvider tintManager;
    public final TextView view;

    public AppCompatBackgroundHelper(TextView textView) {
        this.view = textView;
        TintedDrawableProvider provider;
        // The shared provider is created lazily under the class lock, so helpers built on
        // different threads get the same instance.
        synchronized (TintedDrawableProvider.class) {
            if (TintedDrawableProvider.instance == null) {
                TintedDrawableProvider.initialize();
            }
            provider = TintedDrawableProvider.instance;
        }
        this.tintManager = provider;
    }

    public final void applySupportBackgroundTint() {
        TextView view2 = this.view;
        Drawable background = view2.getBackground();
        if (background != null) {
            // The view's own tint list and mode are looked at only while a backgroundTint is set;
            // without one, only the internal tint can apply.
            if (this.backgroundTint != null) {
                TintInfo tintInfo = this.tmpInfo;
                if (tintInfo == null) {
                    tintInfo = new TintInfo();
                    this.tmpInfo = tintInfo;
                }
                // Clears values left from the previous call, so a tint the view no longer reports
                // does not carry over.
                tintInfo.mTintList = null;
                tintInfo.mHasTintList = false;
                tintInfo.mTintMode = null;
                tintInfo.mHasTintMode = false;
                Field field = ViewAttributeHelper.reflectedField;
                ColorStateList tintList = InsetsHelper.getBackgroundTintList(view2);
                if (tintList != null) {
                    tintInfo.mHasTintList = true;
                    tintInfo.mTintList = tintList;
                }
                PorterDuff.Mode tintMode = InsetsHelper.getBackgroundTintMode(view2);
                if (tintMode != null) {
                    tintInfo.mHasTintMode = true;
                    tintInfo.mTintMode = tintMode;
                }
                // If the view reports neither a list nor a mode, control falls through to the
                // stored tints below.
                if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
                    TintResourceManager.tintDrawable(background, tintInfo, view2.getDrawableState());
                    return;
                }
            }
            TintInfo tintInfo2 = this.internalBackgroundTint;
            if (tintInfo2 != null) {
                TintResourceManager.tintDrawable(background, tintInfo2, view2.getDrawableState());
                return;
            }
            TintInfo tintInfo3 = this.backgroundTint;
            if (tintInfo3 != null) {
                TintResourceManager.tintDrawable(background, tintInfo3, view2.getDrawableState());
            }
        }
    }

    public final void loadFromAttributes(AttributeSet attributeSet, int i) {
        TextView textView = this.view;
        Context context = textView.getContext();
        int[] iArr = AttrIds.ATTRS_NINTH;
        // In this array, index 0 is read as the background resource, index 1 as the tint list and
        // index 2 as the tint mode.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, iArr, i, 0);
        TextView textView2 = this.view;
        ViewAttributeHelper.applyAttributes(textView2, textView2.getContext(), iArr, attributeSet, obtainStyledAttributes, i);
        try {
            if (obtainStyledAttributes.hasValue(0)) {
                this.backgroundResId = obtainStyledAttributes.getResourceId(0, -1);
                TintedDrawableProvider tintedDrawableProvider = this.tintManager;
                Context context2 = textView.getContext();
                int i2 = this.backgroundResId;
                ColorStateList tintList;
                // The lookup runs under the provider's lock because one provider instance is
                // shared by every helper.
                synchronized (tintedDrawableProvider) {
                    tintList = tintedDrawableProvider.manager.getTintList(context2, i2);
                }
                // A null result leaves backgroundTint as it was, since passing null to
                // setBackgroundTintList would clear it.
                if (tintList != null) {
                    setBackgroundTintList(tintList);
                }
            }
            if (obtainStyledAttributes.hasValue(1)) {
                ColorStateList backgroundTintList;
                int resourceId;
                // A resource reference is resolved through MidnightUi first; a zero id or a null
                // result falls back to the TypedArray's own color state list.
                if (!obtainStyledAttributes.hasValue(1) || (resourceId = obtainStyledAttributes.getResourceId(1, 0)) == 0
                        || (backgroundTintList = MidnightUi.getColorStateListCompat(context, resourceId)) == null) {
                    backgroundTintList = obtainStyledAttributes.getColorStateList(1);
                }
                InsetsHelper.setBackgroundTintList(textView, backgroundTintList);
            }
            if (obtainStyledAttributes.hasValue(2)) {
                // The raw integer value is turned into a PorterDuff mode by parseTintMode before
                // it reaches the view.
                InsetsHelper.setBackgroundTintMode(textView, IntArrayHolder.parseTintMode(obtainStyledAttributes.getInt(2, -1)));
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when a lookup throws; it
            // must not be read after this point.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Null clears the stored tint; in either case the background is retinted at once.
     */
    public final void setBackgroundTintList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            TintInfo tintInfo = this.backgroundTint;
            if (tintInfo == null) {
                tintInfo = new TintInfo();
                this.backgroundTint = tintInfo;
            }
            tintInfo.mTintList = colorStateList;
            tintInfo.mHasTintList = true;
        } else {
            this.backgroundTint = null;
        }
        applySupportBackgroundTint();
    }
}
