package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

// Applies a loaded typeface to a text view
public final class FontCallback implements TypefaceConsumer {

    public final TextStyleHelper target;

    public final int maxWeight;

    public final int flags;

    public final WeakReference<TextView> viewRef;

    public FontCallback(TextStyleHelper target, int maxWeight, int flags, WeakReference<TextView> viewRef) {
        this.target = target;
        this.maxWeight = maxWeight;
        this.flags = flags;
        this.viewRef = viewRef;
    }

    /**
     * Posted to the main looper, so the failure handling runs on the UI thread.
     */
    public final void onRequestFailed() {
        new Handler(Looper.getMainLooper()).post(new MidnightCommand(this));
    }

    /**
     * Apply the typeface to the referenced text view,
     * provided the target still waits for it.
     */
    @Override
    public final void accept(Typeface typeface) {
        Typeface scaledTypeface = typeface;
        // -1 keeps the typeface as loaded. Otherwise bit value 2 of flags supplies the boolean
        // argument.
        if (this.maxWeight != -1) {
            scaledTypeface = TypefaceFactory.create(typeface, this.maxWeight, (this.flags & 2) != 0);
        }
        TextStyleHelper target = this.target;

        // A target no longer waiting ignores the result entirely.
        if (!target.fontPending) {
            return;
        }

        // Stored on the target even if the view is already gone.
        target.typeface = scaledTypeface;
        TextView textView = this.viewRef.get();

        if (textView == null) {
            return; // This typeface is no longer being applied to this view
        }

        // reading the field makes sure ViewHelper is initialized
        Field reflectedField = ViewHelper.reflectedField;
        // An attached view gets the typeface through a posted task; a detached view is set
        // directly.
        if(ViewAttachment.isAttachedToWindow(textView)) {
            textView.post(new TypefaceApplier(textView, scaledTypeface, target.style));
        } else {
            textView.setTypeface(scaledTypeface, target.style);
        }
    }
}
