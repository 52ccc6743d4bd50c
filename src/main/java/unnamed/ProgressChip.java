/*
 * Builds a pill-shaped chip with a dot icon and a text label, and drives its whole look from one
 * fraction between 0 and 1. setFraction fades the pill background in and moves the dot colour from
 * a fixed start colour to the theme accent. It also fades the label in and widens it from zero to
 * its measured natural width. Clicks go to a ClickAction4 built with the bar builder and this
 * chip's index.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ProgressChip {
    /**
     * Holds the last value passed to setFraction.
     */
    public float fraction;
    public ValueAnimator widthAnim;
    public final GradientDrawable pill;
    public final IconView dot;
    public final TextView label;
    public final ArgbEvaluator colorEval;
    public final LinearLayout root;
    public final int fullWidth;

    public ProgressChip(SegmentedBarBuilder barBuilder, int index, Section section, String text) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Theme.colorPrimary);
        ViewFactory ui = barBuilder.ui;
        drawable.setCornerRadius(ui.dpFloat(99.0F));
        // The pill starts fully transparent; setFraction sets its real alpha.
        drawable.setAlpha(0);
        this.pill = drawable;
        dot = new IconView(barBuilder, section);
        TextView view = ViewFactory.createTextView(barBuilder.ui, text, 12.5F, Theme.customAccentColor, true, 48);
        view.setSingleLine();
        // With a single line and no ellipsis, the label is cut off rather than shortened with dots
        // as its width shrinks.
        view.setEllipsize(null);
        view.setPadding(ui.dp(7), 0, 0, 0);
        this.label = view;
        colorEval = new ArgbEvaluator();
        LinearLayout layout = new LinearLayout(ui.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumWidth(ui.dp(50));
        layout.setPadding(ui.dp(15), 0, ui.dp(15), 0);
        layout.setBackground(this.pill);
        layout.setContentDescription(text);
        layout.setOnClickListener(new ClickAction4(barBuilder, index, (byte) 2));
        root = layout;
        // The label is measured with unspecified specs before any width is forced, so fullWidth is
        // its natural single-line width, which setFraction scales.
        this.label.measure(0, 0);
        fullWidth = this.label.getMeasuredWidth();
        root.addView(dot, new LinearLayout.LayoutParams(ui.dp(20), ui.dp(20)));
        // The label starts at zero width; the setFraction(0) call below then applies the starting
        // state.
        root.addView(this.label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFraction(0.0F);
    }

    // f: 0 -> 1
    public final void setFraction(float f) {
        this.fraction = f;
        // Alpha scales linearly, so f of 0.5 gives 127.
        pill.setAlpha((int) (255.0F * f));
        Integer startColor = -7431760;
        Integer endColor = Theme.customAccentColor;
        int textCol = (Integer) colorEval.evaluate(f, startColor, endColor);
        IconView dot = this.dot;
        Paint paint = dot.paint;
        // The dot is repainted only when its colour actually changes.
        if (paint.getColor() != textCol) {
            paint.setColor(textCol);
            dot.invalidate();
        }
        View label = this.label;
        label.setAlpha(f);
        // At 0 the label is GONE and takes no space; any positive fraction shows it.
        label.setVisibility(f <= 0.0F ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams lp = label.getLayoutParams();
        // For a fullWidth of 120 and f of 0.25, the label gets 30 pixels.
        int newWidth = (int) (fullWidth * f);
        // relayout only when the width actually changes
        if (lp != null && lp.width != newWidth) {
            lp.width = newWidth;
            label.setLayoutParams(lp);
        }
    }
}
