package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture through a frame of the target's aspect; dragging moves the visible area and
 * pinching zooms (1–4). getArea gives the choice as an ImageFitter.
 */
public final class ImageZoomView extends View {
    public final Bitmap bitmap;
    public final float aspect;
    public float alignX;
    public float alignY;
    public float zoom;
    public Transform onZoom;
    public final ScaleGestureDetector scaleDetector;
    public final Paint paint;
    public final RectF crop;
    public float lastX;
    public float lastY;

    public ImageZoomView(Context context, Bitmap bitmap, ImageFitter area, float aspect) {
        super(context);
        this.bitmap = bitmap;
        this.aspect = aspect;
        this.alignX = area.alignX;
        this.alignY = area.alignY;
        this.zoom = area.zoom;
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.crop = new RectF();
    }

    public final void setZoom(float value) {
        float z = Theme.coerceInFloat(value, 1.0f, 4.0f);
        if (z != zoom) {
            zoom = z;
            invalidate();
        }
    }

    public final Transform getOnZoom() {
        return onZoom;
    }

    public final void setOnZoom(Transform onZoom) {
        this.onZoom = onZoom;
    }

    public final ImageFitter getArea() {
        return new ImageFitter(alignX, alignY, zoom);
    }

    /** The frame: the largest rectangle of the target's aspect inside the view, centred. */
    public final RectF frame() {
        float w = getWidth();
        float h = getHeight();
        float fw = w;
        float fh = fw / aspect;
        if (fh > h) {
            fh = h;
            fw = fh * aspect;
        }
        return new RectF((w - fw) / 2.0f, (h - fh) / 2.0f, (w + fw) / 2.0f, (h + fh) / 2.0f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RectF frame = frame();
        if (frame.width() <= 0.0f || frame.height() <= 0.0f) {
            return;
        }
        getArea().fitInto(bitmap.getWidth(), bitmap.getHeight(), frame.width(), frame.height(), crop);
        Rect src = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        canvas.drawBitmap(bitmap, src, frame, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                RectF frame = frame();
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // Dragging the picture right shows more of its left side.
                float spanX = frame.width() * zoom;
                float spanY = frame.height() * zoom;
                alignX = Theme.coerceInFloat(alignX - dx / spanX, 0.0f, 1.0f);
                alignY = Theme.coerceInFloat(alignY - dy / spanY, 0.0f, 1.0f);
                invalidate();
                return true;
            }
            default:
                return true;
        }
    }
}
