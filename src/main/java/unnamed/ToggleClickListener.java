/*
 * A click handler that flips a shared BooleanBox, redraws the toggle for the new value through
 * ViewFactory.bindToggle, and then reports that value to the callback.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

public final class ToggleClickListener implements View.OnClickListener {
    public final BooleanBox state;
    public final Callback listener;
    public final FrameLayout container;
    public final ViewFactory builder;
    public final GradientDrawable background;
    public final FrameLayout.LayoutParams layoutParams;
    public final View toggleView;

    public ToggleClickListener(
            BooleanBox state,
            Callback listener,
            FrameLayout container,
            ViewFactory builder,
            GradientDrawable background,
            FrameLayout.LayoutParams layoutParams,
            View toggleView
    ) {
        this.state = state;
        this.listener = listener;
        this.container = container;
        this.builder = builder;
        this.background = background;
        this.layoutParams = layoutParams;
        this.toggleView = toggleView;
    }

    @Override
    public final void onClick(View view) {
        // XOR with true negates the value, and other holders of the same box see the change.
        state.value = state.value ^ true;
        // The toggle is redrawn before the callback runs.
        ViewFactory.bindToggle(container, builder, state, background, layoutParams, toggleView);
        listener.invoke(state.value);
    }
}
