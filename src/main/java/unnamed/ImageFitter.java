package unnamed;

import android.graphics.RectF;

// Computes the zoomed, aligned rectangle of an image fitted into a width x height area.
public final class ImageFitter {
  public static final ImageFitter CENTER = new ImageFitter(0.5f, 0.5f, 1.0f);
  public final float alignX;
  public final float alignY;
  public final float zoom;

  public ImageFitter(float alignX, float alignY, float zoom) {
    this.alignX = alignX;
    this.alignY = alignY;
    this.zoom = zoom;
  }

  /**
   * Fits the image to the area keeping its aspect ratio, shrinks it by zoom clamped to 1–4, and
   * places it by alignX and alignY inside the area. For a 1000x500 area, a 2000x1000 image and
   * zoom 2 at CENTER, the result is (250, 125, 750, 375).
   */
  public final void fitInto(int width, int height, float imgW, float imgH, RectF out) {
    float scale;
    float visibleW;
    float visibleH;
    float left;
    float top;

    // A null out throws NullPointerException before any work is done.
    out.getClass();
    float cx = 0.0f;
    // A non-positive area or image size returns the whole area instead.
    if (width > 0 && height > 0 && !(imgW <= cx) && !(imgH <= cx)) {
      scale = imgW / imgH;
      visibleW = (float) width;
      visibleH = visibleW / scale;
      float areaH = (float) height;
      if (visibleH > areaH) {
        visibleH = areaH;
        visibleW = areaH * scale;
      }
      float scaledW = visibleW / Theme.coerceInFloat(this.zoom, 1.0f, 4.0f);
      float scaledH = visibleH / Theme.coerceInFloat(this.zoom, 1.0f, 4.0f);
      // Clamping keeps the rectangle inside the area. alignX 0 puts it at the left edge and 1 at
      // the right edge.
      left = Theme.coerceInFloat((((float) width * this.alignX) - (scaledW / 2.0f)), cx, (float) width - scaledW);
      top = Theme.coerceInFloat(((areaH * this.alignY) - (scaledH / 2.0f)), cx, areaH - scaledH);
      out.set(left, top, scaledW + left, scaledH + top);
      return;
    } else {
      out.set(cx, cx, (float) width, (float) height);
    }
  }
}
