/*
 * CornerSize that adds a fixed offset to another CornerSize and clamps the result at zero. The
 * constructor folds nested offsets into one, so equals and hashCode compare the innermost size and
 * the total offset.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements CornerSize {
    public final CornerSize inner;
    public final float offset;

    public OffsetShape(float f, CornerSize cornerSize) {
        // flatten nested offsets into one
        while (cornerSize instanceof OffsetShape) {
            f += ((OffsetShape) cornerSize).offset;
            cornerSize = ((OffsetShape) cornerSize).inner;
        }
        this.inner = cornerSize;
        this.offset = f;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // For example, inner 4 with offset -6 gives 0, not -2.
        return Math.max(0.0f, this.inner.getCornerSize(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetShape)) {
            return false;
        }
        OffsetShape offsetShape = (OffsetShape) obj;
        return this.inner.equals(offsetShape.inner) && this.offset == offsetShape.offset;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.inner, Float.valueOf(this.offset)});
    }
}
