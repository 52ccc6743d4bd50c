/*
 * Groups the Paint and Path objects and the gradient color and stop arrays used for shadow
 * drawing; each instance builds its own paints and path, while the four arrays are static and
 * shared.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints {
	public final Paint shadowPaint = new Paint();
	public final Paint clearPaint = new Paint();
	public final Paint blurPaint;
	public final Paint outlinePaint;
	public final Path shadowPath = new Path();
	public final int ambientColor = ColorHelper.withAlpha(-16777216, 68);
	public final int penumbraColor = ColorHelper.withAlpha(-16777216, 20);
	public final int umbraColor = ColorHelper.withAlpha(-16777216, 0);
	public static final float[] startStops = new float[]{0.0F, 0.5F, 1.0F};
	public static final float[] endStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
	/**
	 * The color arrays start zero-filled and match the stop arrays in length, three and four
	 * entries.
	 */
	public static final int[] startColors = new int[3];
	public static final int[] endColors = new int[4];

	public ShadowPaints() {
		this.shadowPaint.setColor(this.ambientColor);
		this.clearPaint.setColor(0);
		this.blurPaint = new Paint(4);
		this.blurPaint.setStyle(Paint.Style.FILL);
		// Copies blurPaint after its style is set, so outlinePaint starts with the same flags and
		// FILL style but can be changed on its own.
		this.outlinePaint = new Paint(this.blurPaint);
	}
}
