package unnamed;

import android.graphics.RectF;

// Computes the zoomed, aligned part of a picture that fills a frame.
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
   * The part of an imageWidth x imageHeight picture that has the frame's aspect ratio, shrunk by
   * zoom clamped to 1–4 and placed by alignX and alignY inside the picture. For a 1000x500
   * picture, a 2000x1000 frame and zoom 2 at CENTER, the result is (250, 125, 750, 375).
   */
  public final void fitInto(int imageWidth, int imageHeight, float frameWidth, float frameHeight, RectF out) {
    float scale;
    float visibleW;
    float visibleH;
    float left;
    float top;

    // A null out throws NullPointerException before any work is done.
    out.getClass();
    float cx = 0.0f;
    // A non-positive picture or frame size returns the whole picture instead.
    if (imageWidth > 0 && imageHeight > 0 && !(frameWidth <= cx) && !(frameHeight <= cx)) {
      scale = frameWidth / frameHeight;
      visibleW = imageWidth;
      visibleH = visibleW / scale;
      float fullH = imageHeight;
      if (visibleH > fullH) {
        visibleH = fullH;
        visibleW = fullH * scale;
      }
      float scaledW = visibleW / Theme.coerceInFloat(this.zoom, 1.0f, 4.0f);
      float scaledH = visibleH / Theme.coerceInFloat(this.zoom, 1.0f, 4.0f);
      // Clamping keeps the rectangle inside the picture. alignX 0 puts it at the left edge and 1
      // at the right edge.
      left = Theme.coerceInFloat(((imageWidth * this.alignX) - (scaledW / 2.0f)), cx, imageWidth - scaledW);
      top = Theme.coerceInFloat(((fullH * this.alignY) - (scaledH / 2.0f)), cx, fullH - scaledH);
      out.set(left, top, scaledW + left, scaledH + top);
      return;
    } else {
      out.set(cx, cx, imageWidth, imageHeight);
    }
  }
}
