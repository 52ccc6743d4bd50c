/*
 * Gives a corner size that scales with the rectangle it is applied to, and compares and hashes
 * instances by that fraction alone.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentCornerSize implements CornerSize {
    public final float percent;

    public PercentCornerSize(float f) {
        this.percent = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // Multiplies the shorter side by the fraction: for a 200 by 100 rect and percent 0.5 the
        // result is 50.
        return Math.min(rectF.width(), rectF.height()) * this.percent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PercentCornerSize)) {
            return false;
        }
        return this.percent == ((PercentCornerSize) obj).percent;
    }

    @Override
    public final int hashCode() {
        // Hashes the single boxed float so that equal percents give equal hashes, matching equals.
        return Arrays.hashCode(new Object[]{Float.valueOf(this.percent)});
    }
}
