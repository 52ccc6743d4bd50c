package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The Sessions double ring: RAM on the outer ring, CPU on the inner one, each over a faint track. */
public final class SpinnerView extends View {
    public static final Interpolator EMPHASIZED_INTERPOLATOR = new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f);
    /** Targets of the latest update. */
    public float currentOuterProgress;
    public float currentInnerProgress;
    public int savedOuterColor;
    public int savedInnerColor;
    /** What is drawn now. */
    public float savedOuterProgress;
    public float savedInnerProgress;
    public int outerColor;
    public int innerColor;
    public ValueAnimator animator;
    public final Paint trackPaint;
    public final Paint arcPaint;
    public final RectF oval;

    public SpinnerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6.0f * density);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(6.0f * density);
        oval = new RectF();
        outerColor = savedOuterColor = Theme.colorPrimary;
        innerColor = savedInnerColor = Theme.colorSuccess;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0.0f) {
            return;
        }
        float stroke = arcPaint.getStrokeWidth();
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float outer = size / 2.0f - stroke / 2.0f;
        drawRing(canvas, cx, cy, outer, savedOuterProgress, outerColor);
        drawRing(canvas, cx, cy, outer - stroke * 1.6f, savedInnerProgress, innerColor);
    }

    public final void drawRing(Canvas canvas, float cx, float cy, float radius, float progress, int color) {
        if (radius <= 0.0f) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        trackPaint.setColor(Theme.withAlpha(color, 0.18f));
        canvas.drawOval(oval, trackPaint);
        float sweep = 360.0f * Math.max(0.0f, Math.min(1.0f, progress));
        if (sweep > 0.0f) {
            arcPaint.setColor(color);
            canvas.drawArc(oval, -90.0f, sweep, false, arcPaint);
        }
    }
}
