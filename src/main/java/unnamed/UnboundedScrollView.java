/*
 * Forces the height measure spec to at most size pixels whatever the parent allows, while the
 * width is measured as given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at a predefined {@code size}.
 */
public final class UnboundedScrollView extends ScrollView {
    public final int size;

    public UnboundedScrollView(Context context, int size) {
        super(context);
        this.size = size;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced outright: with size 400 the view measures up to 400
        // px even when the parent offers more or less room.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST));
    }
}
