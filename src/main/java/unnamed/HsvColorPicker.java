/*
 * Custom view for editing a color as hue, saturation and value: a square with saturation across
 * and value down, drawn above a horizontal hue bar. A touch down decides which area is being
 * dragged, moves and the final up rewrite the hsv array, and each rewrite redraws and passes the
 * new color int to onChange. onSizeChanged lays out both rectangles and their fixed shaders.
 * onDraw rebuilds the saturation shader only when the hue differs from lastHue; setting lastHue to
 * -1 forces that rebuild.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class HsvColorPicker extends View {
   /**
    * 0 means no drag, 1 means dragging the saturation/value square, and 2 means dragging the hue
    * bar.
    */
   public byte dragMode;
   /**
    * Hue in degrees, with saturation and value in 0..1. This array is the only stored color;
    * getColor converts it on demand.
    */
   public final float[] hsv;
   public final float density;
   public final RectF svRect;
   public final RectF hueRect;
   public final float cornerRadius;
   public final float hueBarHeight;
   public final float gap;
   public final float padding;
   public final Paint svPaint;
   public final Paint valueOverlayPaint;
   public final Paint huePaint;
   public final Paint thumbStrokePaint;
   public final Paint thumbRingPaint;
   public final Paint thumbFillPaint;
   /**
    * Hue the svPaint shader was last built for. -1 matches no real hue, so the next onDraw
    * rebuilds the shader.
    */
   public float lastHue;
   public Transform onChange;

   public HsvColorPicker(Context context, int initialColor) {
      super(context);
      float density = this.getResources().getDisplayMetrics().density;
      this.density = density;
      float[] hsvValues = new float[]{0.0F, 0.0F, 0.0F};
      Color.colorToHSV(initialColor, hsvValues);
      this.hsv = hsvValues;
      this.svRect = new RectF();
      this.hueRect = new RectF();
      this.cornerRadius = 10.0F * density;
      this.hueBarHeight = 22.0F * density;
      this.gap = 14.0F * density;
      this.padding = this.cornerRadius;
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.svPaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.valueOverlayPaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.huePaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(3.0F * density);
      paint.setColor(Color.WHITE);
      this.thumbStrokePaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(1.0F * density);
      paint.setColor(1711276032);
      this.thumbRingPaint = paint;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.thumbFillPaint = paint;
      this.lastHue = -1.0F;
   }

   public final void setColor(int c) {
      // Unlike touch updates, setColor does not notify onChange.
      Color.colorToHSV(c, this.hsv);
      this.invalidate();
   }

   public final int getColor() {
      return Color.HSVToColor(this.hsv);
   }

   public final void setOnChange(Transform onChange) {
      this.onChange = onChange;
   }

   public final Transform getOnChange() {
      return this.onChange;
   }

   public boolean onTouchEvent(MotionEvent event) {
      switch(event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            // Touches above the middle of the gap drag the saturation/value square, the rest drag the hue bar
            float touchY = event.getY();
            this.dragMode = touchY <= this.svRect.bottom + this.gap / 2 ? (byte)1 : (byte)2;
            ViewParent parent = this.getParent();
            if (parent != null) {
               // Keeps a scrolling parent from taking over the gesture mid-drag.
               parent.requestDisallowInterceptTouchEvent(true);
            }

            this.updateFromTouch(event.getX(), event.getY());
            break;
         case MotionEvent.ACTION_UP:
            this.updateFromTouch(event.getX(), event.getY());
            this.dragMode = 0;
            super.performClick();
            break;
         case MotionEvent.ACTION_MOVE:
            this.updateFromTouch(event.getX(), event.getY());
            break;
         case MotionEvent.ACTION_CANCEL:
            // A cancel ends the drag without applying the final position.
            this.dragMode = 0;
      }

      // Returning true keeps the rest of the gesture coming to this view.
      return true;
   }

   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // For example, width 300 px at density 2 gives min(150, 400) = 150, so the height is 150 +
      // 20 + 28 + 44 + 20 = 262.
      float svHeight = Math.min(0.5F * width, 200.0F * this.density);
      this.setMeasuredDimension(width, (int)(svHeight + this.padding + this.gap + this.hueBarHeight + this.padding));
   }

   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      float pad = this.padding;
      // The square takes whatever height remains above the gap and the hue bar; with h = 262 at
      // density 2 it spans 20..170.
      float svBottom = h - pad - this.hueBarHeight - this.gap;
      this.svRect.set(pad, pad, w - pad, svBottom);
      this.hueRect.set(pad, h - pad - this.hueBarHeight, w - pad, h - pad);
      RectF sv = this.svRect;
      // Vertical transparent-to-black overlay, so value falls toward the bottom of the square.
      LinearGradient gradient = new LinearGradient(0.0F, sv.top, 0.0F, sv.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
      this.valueOverlayPaint.setShader(gradient);
      // Seven evenly spaced stops run red back to red, mapping hue 0..360 left to right across the
      // bar.
      gradient = new LinearGradient(this.hueRect.left, 0.0F, this.hueRect.right, 0.0F, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP);
      this.huePaint.setShader(gradient);
      // New bounds invalidate the saturation shader, so it is rebuilt on the next draw.
      this.lastHue = -1.0F;
   }

   public void onDraw(Canvas canvas) {
      // Nothing is drawn until a size has been laid out.
      if (!this.svRect.isEmpty()) {
         // Rebuild the saturation gradient only when the hue changed
         if (this.lastHue != this.hsv[0]) {
            this.lastHue = this.hsv[0];
            float left = this.svRect.left;
            float right = this.svRect.right;
            int hueColor = Color.HSVToColor(new float[]{this.hsv[0], 1.0F, 1.0F});
            // White on the left to the fully saturated hue on the right, matching saturation 0..1.
            LinearGradient gradient = new LinearGradient(left, 0.0F, right, 0.0F, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
            this.svPaint.setShader(gradient);
         }

         canvas.drawRoundRect(this.svRect, this.cornerRadius, this.cornerRadius, this.svPaint);
         // The black overlay must be drawn after the saturation layer so it darkens it.
         canvas.drawRoundRect(this.svRect, this.cornerRadius, this.cornerRadius, this.valueOverlayPaint);
         canvas.drawRoundRect(this.hueRect, this.hueBarHeight / 2, this.hueBarHeight / 2, this.huePaint);
         float thumbX = this.svRect.left + this.hsv[1] * this.svRect.width();
         float top = this.svRect.top;
         // Value 1 sits at the top, so the vertical position is inverted; value 0.25 places the
         // thumb three quarters of the way down.
         float inverseValue = 1.0F - this.hsv[2];
         this.drawThumb(canvas, thumbX, top + inverseValue * this.svRect.height(), this.getColor());
         // Hue 180 on a bar spanning 20..220 puts the thumb at 20 + 0.5 * 200 = 120.
         thumbX = this.hueRect.left + this.hsv[0] / 360 * this.hueRect.width();
         this.drawThumb(canvas, thumbX, this.hueRect.centerY(), Color.HSVToColor(new float[]{this.hsv[0], 1.0F, 1.0F}));
      }
   }

   public final void updateFromTouch(float x, float y) {
      switch(this.dragMode) {
         case 1:
            // Clamping keeps the thumb on the square's edge when the finger moves outside it.
            this.hsv[1] = Theme.coerceInFloat((x - this.svRect.left) / this.svRect.width(), 0.0F, 1.0F);
            this.hsv[2] = Theme.coerceInFloat(1.0F - (y - this.svRect.top) / this.svRect.height(), 0.0F, 1.0F);
            break;
         case 2:
            // The hue is capped at 359.9, so it stays below 360 even past the right edge.
            this.hsv[0] = Theme.coerceInFloat((x - this.hueRect.left) / this.hueRect.width() * 360, 0.0F, 359.9F);
            break;
         default:
            // Without an active drag mode, the touch changes nothing and no listener is called.
            return;
      }

      this.invalidate();
      Transform listener = this.onChange;
      if (listener != null) {
         listener.apply(this.getColor());
      }

   }

   public final void drawThumb(Canvas canvas, float cx, float cy, int fillColor) {
      // Each thumb is a filled circle with a white stroke, plus a thin ring 1.5 dp further out.
      float radius = 9.0F * this.density;
      this.thumbFillPaint.setColor(fillColor);
      canvas.drawCircle(cx, cy, radius, this.thumbFillPaint);
      canvas.drawCircle(cx, cy, radius, this.thumbStrokePaint);
      canvas.drawCircle(cx, cy, radius + 1.5F * this.density, this.thumbRingPaint);
   }
}
