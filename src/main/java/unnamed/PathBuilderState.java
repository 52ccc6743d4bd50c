package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A sheet's background: fills its bounds; dirty marks that its shape must be rebuilt before the next draw. */
public class PathBuilderState extends Drawable {
    public final SheetState sheetState = new SheetState();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean dirty = true;

    @Override
    public void draw(Canvas canvas) {
        this.dirty = false;
        canvas.drawRect(getBounds(), this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
