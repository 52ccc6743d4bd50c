/*
 * Resolves the horizontal size and the left and right positions of one widget in an anchor-based
 * layout solver. When runType (zero-based) is 3, update() just delegates to updateCenter.
 * Otherwise it first tries to resolve the dimension when dimensionBehavior is 3, using either a
 * percent of the parent or a ratio against the vertical run. Once both anchors are ready, it
 * places them from the resolved size and a bias. applyToWidget copies a resolved start into the
 * widget. reset() and clear() differ in whether runGroup survives.
 */
package unnamed;

import java.util.ArrayList;

public final class HorizontalRun extends Host {
    /**
     * One scratch array shared by every instance. Each computeInsetRatio call overwrites it, so read result[0] and
     * result[1] right after the call, before the next one.
     */
    public static final int[] tempDimensions = new int[2];

    // Fits the given ratio into the box between the four edges; result holds width and height.
    public static void computeInsetRatio(int[] result, int left, int right, int top, int bottom, float ratio, int side) {
        // Side 0 keeps the height and derives the width. Side 1 keeps the width and sets height to
        // width * ratio. Side -1 first tries width from height, then height from width. Example:
        // box 100x80, ratio 2, side -1: ratioWidth is 160 and does not fit, ratioHeight is 50 and
        // fits, so the result is 100x50. Any other side, or side -1 where neither fits, leaves
        // result untouched, so values from the previous call remain.
        int width = right - left;
        int height = bottom - top;
        if (side != -1) {
            if (side == 0) {
                result[0] = (int) (height * ratio + 0.5F);
                result[1] = height;
                return;
            }
            if (side == 1) {
                result[0] = width;
                result[1] = (int) (width * ratio + 0.5F);
                return;
            }
        } else {
            int ratioWidth = (int) (height * ratio + 0.5F);
            int ratioHeight = (int) (width / ratio + 0.5F);
            if (ratioWidth <= width) {
                result[0] = ratioWidth;
                result[1] = height;
                return;
            }
            if (ratioHeight <= height) {
                result[0] = width;
                result[1] = ratioHeight;
            }
        }
    }

    /**
     * Marks the run, both anchors and the dimension unresolved. Unlike clear(), it keeps runGroup and
     * only flags the dimension.
     */
    public final void reset() {
        this.resolved = false;
        Anchor anchor = this.start;
        anchor.clear();
        anchor.resolved = false;
        Anchor anchor2 = this.end;
        anchor2.clear();
        anchor2.resolved = false;
        this.dimension.resolved = false;
    }

    @Override
    public final void update(Dependency dependency) {
        // Run type 3 goes through updateCenter on widget.x and widget.z; every other type uses the
        // anchor logic below.
        if (CommonUtils.toZeroBased(this.runType) != 3) {
            PendingDispatch dimension = this.dimension;
            boolean dimensionResolved = dimension.resolved;
            Anchor start = this.start;
            Anchor end = this.end;
            measure: {
                // Only an unresolved dimension with behavior 3 is measured here. j == 2 takes a
                // percent of the parent; j == 3 uses the ratio; any other j skips this block.
                if (!dimensionResolved && dimensionBehavior == 3) {
                    MeasuredWidget widget = (MeasuredWidget) this.widget;
                    int widthMode = widget.j;
                    Host verticalRun = widget.vertical;
                    if (widthMode != 2) {
                        if (widthMode == 3) {
                            int heightMode = widget.k;
                            // Here the vertical dimension is taken as already known. Side 1
                            // divides by L, sides -1 and 0 multiply, and any other side resolves
                            // to 0.
                            if (heightMode != 0 && heightMode != 3) {
                                // Example: vertical dimension 200 and L of 1.5 give 300 for sides
                                // -1 and 0, and 133 for side 1 (200 / 1.5 + 0.5 = 133.83,
                                // truncated).
                                int ratioSide = widget.M;
                                int size;
                                float height;
                                float ratio;
                                float scaled;
                                if (ratioSide != -1) {
                                    if (ratioSide == 1) {
                                        scaled = verticalRun.dimension.value / widget.L;
                                        size = (int) (scaled + 0.5F);
                                    } else if (ratioSide != 0) {
                                        size = 0;
                                    } else {
                                        height = verticalRun.dimension.value;
                                        ratio = widget.L;
                                        scaled = height * ratio;
                                        size = (int) (scaled + 0.5F);
                                    }
                                } else {
                                    height = verticalRun.dimension.value;
                                    ratio = widget.L;
                                    scaled = height * ratio;
                                    size = (int) (scaled + 0.5F);
                                }
                                dimension.resolve(size);
                            } else {
                                Anchor verticalStart = verticalRun.start;
                                Anchor verticalEnd = verticalRun.end;
                                boolean hasLeft = widget.x.parent != null;
                                boolean hasTop = widget.y.parent != null;
                                boolean hasRight = widget.z.parent != null;
                                boolean hasBottom = widget.A.parent != null;
                                int ratioSide = widget.M;
                                // All four sides are connected. If the vertical anchors are
                                // resolved, the horizontal side comes from its targets; if it is
                                // not ready, the method returns without trying the later cases. If
                                // the horizontal anchors are resolved, the vertical side comes
                                // from its targets. The second case does not return, so the
                                // all-targets computation below can run right after it and resolve
                                // both dimensions again. result is the shared scratch array and is
                                // read at once after each call.
                                if (hasLeft && hasTop && hasRight && hasBottom) {
                                    float ratio = widget.L;
                                    boolean verticalStartResolved = verticalStart.resolved;
                                    ArrayList verticalStartTargets = verticalStart.targets;
                                    int[] result = HorizontalRun.tempDimensions;
                                    if (verticalStartResolved && verticalEnd.resolved) {
                                        if (start.ready && end.ready) {
                                            computeInsetRatio(result, ((Anchor) start.targets.get(0)).value + start.margin,
                                                    ((Anchor) end.targets.get(0)).value - end.margin,
                                                    verticalStart.value + verticalStart.margin,
                                                    verticalEnd.value - verticalEnd.margin, ratio, ratioSide);
                                            dimension.resolve(result[0]);
                                            this.widget.vertical.dimension.resolve(result[1]);
                                            return;
                                        }
                                        return;
                                    }
                                    if (start.resolved && end.resolved) {
                                        if (!verticalStart.ready || !verticalEnd.ready) {
                                            return;
                                        }
                                        computeInsetRatio(result, start.value + start.margin, end.value - end.margin,
                                                ((Anchor) verticalStartTargets.get(0)).value + verticalStart.margin,
                                                ((Anchor) verticalEnd.targets.get(0)).value - verticalEnd.margin, ratio,
                                                ratioSide);
                                        dimension.resolve(result[0]);
                                        this.widget.vertical.dimension.resolve(result[1]);
                                    }
                                    if (!start.ready || !end.ready || !verticalStart.ready || !verticalEnd.ready) {
                                        return;
                                    }
                                    computeInsetRatio(result, ((Anchor) start.targets.get(0)).value + start.margin,
                                            ((Anchor) end.targets.get(0)).value - end.margin,
                                            ((Anchor) verticalStartTargets.get(0)).value + verticalStart.margin,
                                            ((Anchor) verticalEnd.targets.get(0)).value - verticalEnd.margin, ratio,
                                            ratioSide);
                                    dimension.resolve(result[0]);
                                    this.widget.vertical.dimension.resolve(result[1]);
                                } else if (hasLeft && hasRight) {
                                    if (!start.ready || !end.ready) {
                                        return;
                                    }
                                    float ratio = widget.L;
                                    int startPos = ((Anchor) start.targets.get(0)).value + start.margin;
                                    int endPos = ((Anchor) end.targets.get(0)).value - end.margin;
                                    if (ratioSide != -1 && ratioSide != 0) {
                                        if (ratioSide == 1) {
                                            int width = limitDimension(endPos - startPos, 0);
                                            int height = (int) (width / ratio + 0.5F);
                                            int limitedHeight = limitDimension(height, 1);
                                            dimension.resolve(
                                                    height != limitedHeight ? (int) (limitedHeight * ratio + 0.5F) : width);
                                            this.widget.vertical.dimension.resolve(limitedHeight);
                                        }
                                    } else {
                                        int width = limitDimension(endPos - startPos, 0);
                                        int height = (int) (width * ratio + 0.5F);
                                        int limitedHeight = limitDimension(height, 1);
                                        dimension.resolve(
                                                height != limitedHeight ? (int) (limitedHeight / ratio + 0.5F) : width);
                                        this.widget.vertical.dimension.resolve(limitedHeight);
                                    }
                                } else if (hasTop && hasBottom) {
                                    if (!verticalStart.ready || !verticalEnd.ready) {
                                        return;
                                    }
                                    float ratio = widget.L;
                                    int startPos = ((Anchor) verticalStart.targets.get(0)).value + verticalStart.margin;
                                    int endPos = ((Anchor) verticalEnd.targets.get(0)).value - verticalEnd.margin;
                                    if (ratioSide != -1) {
                                        if (ratioSide == 0) {
                                            int height = limitDimension(endPos - startPos, 1);
                                            int width = (int) (height * ratio + 0.5F);
                                            int limitedWidth = limitDimension(width, 0);
                                            int limitedHeight = width != limitedWidth
                                                    ? (int) (limitedWidth / ratio + 0.5F)
                                                    : height;
                                            dimension.resolve(limitedWidth);
                                            this.widget.vertical.dimension.resolve(limitedHeight);
                                            break measure;
                                        }
                                        if (ratioSide != 1) {
                                            break measure;
                                        }
                                    }
                                    int height = limitDimension(endPos - startPos, 1);
                                    int width = (int) (height / ratio + 0.5F);
                                    int limitedWidth = limitDimension(width, 0);
                                    int limitedHeight = width != limitedWidth
                                            ? (int) (limitedWidth * ratio + 0.5F)
                                            : height;
                                    dimension.resolve(limitedWidth);
                                    this.widget.vertical.dimension.resolve(limitedHeight);
                                }
                            }
                        }
                    } else {
                        // Percent mode: parent width times o, rounded. Example: parent 400 and o
                        // 0.25 give 100. A null parent or an unresolved parent dimension leaves
                        // this run unresolved.
                        MeasuredWidget parent = (MeasuredWidget) widget.parent;
                        if (parent != null) {
                            Anchor parentDimension = parent.horizontal.dimension;
                            if (parentDimension.resolved) {
                                float percent = widget.o;
                                dimension.resolve((int) (parentDimension.value * percent + 0.5F));
                            }
                        }
                    }
                }
            }
            boolean startReady = start.ready;
            ArrayList startTargets = start.targets;
            if (startReady) {
                boolean endReady = end.ready;
                ArrayList endTargets = end.targets;
                // Positioning runs only when both anchors are ready and at least one of start, end
                // or dimension is still open.
                if (endReady && (!start.resolved || !end.resolved || !dimension.resolved)) {
                    if (!dimension.resolved && dimensionBehavior == 3) {
                        MeasuredWidget widget = (MeasuredWidget) this.widget;
                        // Here both anchors are pinned to target plus margin, with the end also
                        // adding its margin, and the size is the span. Example: start target 10
                        // with margin 5 and end target 200 with margin 0 give 15, 200 and 185.
                        if (widget.j == 0 && !widget.o()) {
                            Anchor startTarget = (Anchor) startTargets.get(0);
                            Anchor endTarget = (Anchor) endTargets.get(0);
                            int startPos = startTarget.value + start.margin;
                            int endPos = endTarget.value + end.margin;
                            start.resolve(startPos);
                            end.resolve(endPos);
                            dimension.resolve(endPos - startPos);
                            return;
                        }
                    }
                    // The span is capped by wrapValue, raised to at least m, then capped by n when
                    // n is positive. Example: span 300, wrapValue 120, m 50, n 100 gives 100.
                    if (!dimension.resolved && dimensionBehavior == 3 && matchConstraintsType == 1
                            && startTargets.size() > 0 && endTargets.size() > 0) {
                        Anchor startTarget = (Anchor) startTargets.get(0);
                        Anchor endTarget = (Anchor) endTargets.get(0);
                        int startPos = startTarget.value + start.margin;
                        int available = Math.min(endTarget.value + end.margin - startPos, dimension.wrapValue);
                        MeasuredWidget widget = (MeasuredWidget) this.widget;
                        int maxSize = widget.n;
                        int size = Math.max(widget.m, available);
                        dimension.resolve(maxSize > 0 ? Math.min(maxSize, size) : size);
                    }
                    // Centers the resolved size in the span with bias S. When both anchors share
                    // one target, bias is forced to 0.5 and the raw target values are used without
                    // margins. Example: ends 0 and 300, size 100, bias 0.3 gives start (200 * 0.3
                    // + 0.5) = 60 and end 160.
                    if (dimension.resolved) {
                        Anchor startTarget = (Anchor) startTargets.get(0);
                        Anchor endTarget = (Anchor) endTargets.get(0);
                        int startValue = startTarget.value;
                        int startPos = start.margin + startValue;
                        int endValue = endTarget.value;
                        int endPos = end.margin + endValue;
                        float bias = ((MeasuredWidget) this.widget).S;
                        if (startTarget == endTarget) {
                            bias = 0.5F;
                        } else {
                            startValue = startPos;
                            endValue = endPos;
                        }
                        start.resolve((int) ((endValue - startValue - dimension.value) * bias + (startValue + 0.5F)));
                        end.resolve(start.value + dimension.value);
                    }
                }
            }
            return;
        }
        MeasuredWidget widget = (MeasuredWidget) this.widget;
        updateCenter(widget.x, widget.z, 0);
    }

    @Override
    public final void clear() {
        this.runGroup = null;
        this.start.clear();
        this.end.clear();
        this.dimension.clear();
        this.resolved = false;
    }

    @Override
    public final boolean supportsWrapComputation() {
        // False only when behavior is 3 and j is non-zero.
        return this.dimensionBehavior != 3 || ((MeasuredWidget) this.widget).j == 0;
    }

    @Override
    public final void applyToWidget() {
        // An unresolved start leaves N at its previous value.
        Anchor anchor = this.start;
        if (anchor.resolved) {
            ((MeasuredWidget) this.widget).N = anchor.value;
        }
    }

    @Override
    public final String toString() {
        return "HorizontalRun " + ((MeasuredWidget) this.widget).W;
    }

    public HorizontalRun(MeasuredWidget constraintWidget) {
        super(constraintWidget);
    }
}
