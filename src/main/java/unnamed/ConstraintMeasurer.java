/*
 * Measures one child view for a constraint solver. Each axis's requested behaviour becomes an
 * Android MeasureSpec, the view is measured, min and max bounds and the dimension ratio are
 * applied, and the view is measured again if they changed the size. The padding and own-size
 * fields are read but never set here, so they must hold the layout's current values before measure
 * runs. Results go back through the MeasureResult, while the widget's measuredSizes array keeps
 * per-axis sizes that later calls read in the match-constraint branches.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintMeasurer {
    public final ConstraintLayout layout;
    /**
     * Summed per axis and passed as padding to getChildMeasureSpec; left 16 plus right 16 takes 32
     * off the space that ownWidth offers.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    /**
     * Treated as this layout's own measure spec, which is the parent spec for every non-fixed
     * child dimension.
     */
    public int ownWidth;
    public int ownHeight;

    public ConstraintMeasurer(ConstraintLayout constraintLayout) {
        this.layout = constraintLayout;
    }

    // Measures the widget's view for the requested behaviours and stores size and baseline in the result.
    public final void measure(MeasuredWidget constraintWidget, MeasureResult measureResult) {
        ConstraintAnchor rightAnchor = constraintWidget.rightAnchor;
        ConstraintAnchor leftAnchor = constraintWidget.leftAnchor;
        // Slots 2 and 3 take the width and height dimensions chosen in the switches. After
        // measuring, all four slots are overwritten from the measured size, or zeroed on an axis
        // that did not wrap.
        int[] sizes = constraintWidget.measuredSizes;
        // A gone widget reports zero size and zero baseline, and its view is never measured.
        if (constraintWidget.visibility == View.GONE) {
            measureResult.measuredWidth = 0;
            measureResult.measuredHeight = 0;
            measureResult.baseline = 0;
            return;
        }
        int horizontalMode = measureResult.horizontalMode;
        int verticalMode = measureResult.verticalMode;
        int requestedWidth = measureResult.requestedWidth;
        int requestedHeight = measureResult.requestedHeight;
        int heightPadding = this.paddingTop + this.paddingBottom;
        int widthPadding = this.paddingLeft + this.paddingRight;
        View view = constraintWidget.companionView;
        int widthSpec;
        boolean wrapWidth;
        switch (CommonUtils.toZeroBased(horizontalMode)) {
            case 0:
                // A fixed behaviour forces the view to exactly the requested width.
                widthSpec = View.MeasureSpec.makeMeasureSpec(requestedWidth, View.MeasureSpec.EXACTLY);
                sizes[2] = requestedWidth;
                wrapWidth = false;
                break;
            case 1:
                // Wrap content, bounded by this layout's own width minus the given padding.
                widthSpec = ViewGroup.getChildMeasureSpec(this.ownWidth, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                sizes[2] = ViewGroup.LayoutParams.WRAP_CONTENT;
                wrapWidth = true;
                break;
            // Match constraints wrap within the parent spec by default. When dimensions are
            // reused, the widget's current width is forced EXACTLY unless the match mode is 1 and
            // the stored sizes still agree. For example, with mode 1, sizes[3] 40, sizes[0] 100
            // and getWidth() 120, the width counts as stale and is forced to 120.
            case 2:
                widthSpec = ViewGroup.getChildMeasureSpec(this.ownWidth, widthPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean wrapMatchWidth = constraintWidget.horizontalMatchMode == 1;
                sizes[2] = 0;
                if (measureResult.reuseDimensions) {
                    boolean staleWidth = wrapMatchWidth && sizes[3] != 0 && sizes[0] != constraintWidget.getWidth();
                    if (!wrapMatchWidth || staleWidth) {
                        widthSpec = View.MeasureSpec.makeMeasureSpec(constraintWidget.getWidth(), View.MeasureSpec.EXACTLY);
                        wrapWidth = false;
                    } else {
                        wrapWidth = true;
                    }
                } else {
                    wrapWidth = true;
                }
                break;
            case 3:
                int horizontalMargin = leftAnchor != null ? leftAnchor.margin : 0;
                // Match parent. Both anchor margins are added to the padding, so the child fills
                // only the space between them.
                widthSpec = ViewGroup.getChildMeasureSpec(this.ownWidth, widthPadding + (rightAnchor != null ? horizontalMargin + rightAnchor.margin : horizontalMargin), ViewGroup.LayoutParams.MATCH_PARENT);
                sizes[2] = ViewGroup.LayoutParams.MATCH_PARENT;
                wrapWidth = false;
                break;
            // Any other mode leaves a spec of 0, which is UNSPECIFIED with size 0.
            default:
                widthSpec = 0;
                wrapWidth = false;
                break;
        }
        int heightSpec;
        boolean wrapHeight;
        switch (CommonUtils.toZeroBased(verticalMode)) {
            case 0:
                heightSpec = View.MeasureSpec.makeMeasureSpec(requestedHeight, View.MeasureSpec.EXACTLY);
                sizes[3] = requestedHeight;
                wrapHeight = false;
                break;
            case 1:
                heightSpec = ViewGroup.getChildMeasureSpec(this.ownHeight, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                sizes[3] = ViewGroup.LayoutParams.WRAP_CONTENT;
                wrapHeight = true;
                break;
            case 2:
                heightSpec = ViewGroup.getChildMeasureSpec(this.ownHeight, heightPadding, ViewGroup.LayoutParams.WRAP_CONTENT);
                boolean wrapMatchHeight = constraintWidget.verticalMatchMode == 1;
                sizes[3] = 0;
                if (measureResult.reuseDimensions) {
                    boolean staleHeight = wrapMatchHeight && sizes[2] != 0 && sizes[1] != constraintWidget.getHeight();
                    if (!wrapMatchHeight || staleHeight) {
                        heightSpec = View.MeasureSpec.makeMeasureSpec(constraintWidget.getHeight(), View.MeasureSpec.EXACTLY);
                        wrapHeight = false;
                    } else {
                        wrapHeight = true;
                    }
                } else {
                    wrapHeight = true;
                }
                break;
            // Vertical match parent takes the top and bottom anchor margins off the space, gated
            // by the same left and right anchor checks as the horizontal case.
            case 3:
                int verticalMargin = leftAnchor != null ? constraintWidget.topAnchor.margin : 0;
                heightSpec = ViewGroup.getChildMeasureSpec(this.ownHeight, heightPadding + (rightAnchor != null ? verticalMargin + constraintWidget.bottomAnchor.margin : verticalMargin), ViewGroup.LayoutParams.MATCH_PARENT);
                sizes[3] = ViewGroup.LayoutParams.MATCH_PARENT;
                wrapHeight = false;
                break;
            default:
                heightSpec = 0;
                wrapHeight = false;
                break;
        }
        boolean matchWidth = horizontalMode == 3;
        boolean matchHeight = verticalMode == 3;
        // An axis in mode 1 or 4 is the one a ratio reads from; an axis in mode 3 with a positive
        // ratio is the one it writes.
        boolean heightKnown = verticalMode == 4 || verticalMode == 1;
        boolean widthKnown = horizontalMode == 4 || horizontalMode == 1;
        boolean widthFromRatio = matchWidth && constraintWidget.dimensionRatio > 0.0F;
        boolean heightFromRatio = matchHeight && constraintWidget.dimensionRatio > 0.0F;
        ConstraintLayoutParams constraintLayoutParams = (ConstraintLayoutParams) view.getLayoutParams();
        int width;
        int height;
        int baseline;
        // With no reuse and both axes match-constraint in match mode 0, the view is not measured
        // and reports 0 by 0 with baseline 0. In this case measuredSizes keeps the values the
        // switches set.
        if (!measureResult.reuseDimensions && matchWidth && constraintWidget.horizontalMatchMode == 0
                && matchHeight && constraintWidget.verticalMatchMode == 0) {
            width = 0;
            height = 0;
            baseline = 0;
        } else {
            view.measure(widthSpec, heightSpec);
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            baseline = view.getBaseline();
            if (wrapWidth) {
                sizes[0] = measuredWidth;
                sizes[2] = measuredHeight;
            } else {
                sizes[0] = 0;
                sizes[2] = 0;
            }
            if (wrapHeight) {
                sizes[1] = measuredHeight;
                sizes[3] = measuredWidth;
            } else {
                sizes[1] = 0;
                sizes[3] = 0;
            }
            // Bounds apply only when positive. A minWidth of 50 lifts a 30-pixel measurement to
            // 50, and a maxWidth of 40 then caps it at 40, so the maximum wins when the two
            // conflict.
            if (constraintWidget.minWidth > 0) {
                width = Math.max(constraintWidget.minWidth, measuredWidth);
            } else {
                width = measuredWidth;
            }
            if (constraintWidget.maxWidth > 0) {
                width = Math.min(constraintWidget.maxWidth, width);
            }
            if (constraintWidget.minHeight > 0) {
                height = Math.max(constraintWidget.minHeight, measuredHeight);
            } else {
                height = measuredHeight;
            }
            if (constraintWidget.maxHeight > 0) {
                height = Math.min(constraintWidget.maxHeight, height);
            }
            // The ratio is width over height, rounded half up. A ratio of 1.5 with height 100
            // gives width 150, and with width 100 gives height (int)(66.67 + 0.5) = 67. The two
            // branches need different modes on each axis, so at most one applies.
            if (widthFromRatio && heightKnown) {
                width = (int) (height * constraintWidget.dimensionRatio + 0.5F);
            } else if (heightFromRatio && widthKnown) {
                height = (int) (width / constraintWidget.dimensionRatio + 0.5F);
            }
            // A changed dimension is forced EXACTLY in a second measurement, while an unchanged
            // axis keeps its first spec. The view's new size and baseline then replace the
            // computed ones, so the final result can still differ from the bounds.
            if (measuredWidth != width || measuredHeight != height) {
                if (measuredWidth != width) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                }
                view.measure(widthSpec, measuredHeight != height ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : heightSpec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
                baseline = view.getBaseline();
            }
        }
        // getBaseline returns -1 when the view has no baseline. useBaseline forces the flag on,
        // but a -1 baseline still cannot mark a change.
        boolean hasBaseline = baseline != -1;
        // Requesting 100 by 50 and ending at 120 by 50 sets sizeChanged, and so does a real
        // baseline that differs from baselineDistance.
        measureResult.sizeChanged = width != measureResult.requestedWidth || height != measureResult.requestedHeight;
        if (constraintLayoutParams.useBaseline) {
            hasBaseline = true;
        }
        if (hasBaseline && baseline != -1 && constraintWidget.baselineDistance != baseline) {
            measureResult.sizeChanged = true;
        }
        measureResult.measuredWidth = width;
        measureResult.measuredHeight = height;
        measureResult.hasBaseline = hasBaseline;
        measureResult.baseline = baseline;
    }
}
