package unnamed;

import android.view.View;

/**
 * A widget as the direct measure pass sees it: match modes (j horizontal, k vertical), ratio L
 * with its side M, percent o, bias S, match-constraint min m and max n, and the view it measures.
 */
public class MeasuredWidget extends ConstraintWidget {
    public int j;
    public int k;
    public int M = -1;
    public float L;
    public float o = 1.0f;
    public float S = 0.5f;
    public int m;
    public int n;
    public int N;
    public String W;
    public final ConstraintAnchor x = this.leftAnchor;
    public final ConstraintAnchor y = this.topAnchor;
    public final ConstraintAnchor z = this.rightAnchor;
    public final ConstraintAnchor A = this.bottomAnchor;
    public final int[] measuredSizes = new int[4];
    public View companionView;
    public int horizontalMatchMode;
    public int verticalMatchMode;
    public float dimensionRatio;
    public int minWidth;
    public int maxWidth;
    public int minHeight;
    public int maxHeight;
    public int baselineDistance;

    /** Whether the widget is sized from its dimension ratio. */
    public final boolean o() {
        return this.L > 0.0f;
    }
}
