package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A picture cropped to the bounds by its chosen area, under a dimming tint, with rounded corners and an optional outline. */
public final class ImageCardDrawable extends Drawable {
    public final Bitmap bitmap;
    public final ImageFitter fit;
    public final int tint;
    public final float radius;
    public final Integer stroke;
    public final float strokeWidth;
    public final Paint paint;
    public final Paint tintPaint;
    public final Paint strokePaint;
    public final RectF crop;
    public final Path clip;

    public ImageCardDrawable(Bitmap bitmap, ImageFitter fit, int tint, float radius, Integer stroke, float strokeWidth) {
        this.bitmap = bitmap;
        this.fit = fit;
        this.tint = tint;
        this.radius = radius;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(tint);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        if (stroke != null) {
            strokePaint.setColor(stroke);
        }
        crop = new RectF();
        clip = new Path();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0) {
            return;
        }
        RectF bounds = new RectF(b);
        canvas.save();
        if (radius > 0.0f) {
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The part of the picture with the bounds' aspect, zoomed and placed by the saved area.
        fit.fitInto(bitmap.getWidth(), bitmap.getHeight(), b.width(), b.height(), crop);
        Rect src = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        canvas.drawBitmap(bitmap, src, bounds, paint);
        canvas.drawRect(bounds, tintPaint);
        canvas.restore();
        if (stroke != null && strokeWidth > 0.0f) {
            float half = strokeWidth / 2.0f;
            RectF edge = new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
            canvas.drawRoundRect(edge, radius, radius, strokePaint);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final void getOutline(android.graphics.Outline outline) {
        outline.setRoundRect(getBounds(), radius);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
