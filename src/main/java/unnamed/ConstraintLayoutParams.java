package unnamed;

import android.view.ViewGroup;

/** Layout parameters of a child of a constraint layout: baseline use and guideline placement. */
public class ConstraintLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean useBaseline;
    public int guideBegin = -1;
    public int guideEnd = -1;
    public float guidePercent = -1.0f;

    public ConstraintLayoutParams(int width, int height) {
        super(width, height);
    }
}
