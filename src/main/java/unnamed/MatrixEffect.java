/*
 * Abstract base for effects applied to a Canvas with a scale matrix, shadow paints and an alpha.
 * Each instance owns its matrix, while IDENTITY is one shared static.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixEffect {

    public final Matrix matrix = new Matrix();

    public static final Matrix IDENTITY = new Matrix();

    public abstract void apply(
            Matrix canvasScale,
            ShadowPaints paints,
            int subpixelAlpha,
            Canvas canvas
    );
}
