/*
 * Feeds pinch gestures into an ImageZoomView, multiplying its zoom by each scale step and passing
 * the stored zoom to its zoom callback.
 */
package unnamed;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ImageZoomView zoomView;

    public ZoomScaleListener(ImageZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        ImageZoomView zv = zoomView;
        // E.g. zoom 2.0 and factor 1.1 request 2.2.
        zv.setZoom(detector.getScaleFactor() * zv.zoom);

        Transform cb = zv.getOnZoom();
        if (cb != null) {
            cb.apply(zv.zoom);
        }
        // Returning true marks the event handled, so the next factor starts from here.
        return true;
    }
}
