/*
 * Turns seek bar progress into a zoom factor on the image view, only for changes made by the user.
 */
package unnamed;

import android.widget.SeekBar;

public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ImageZoomView zoomController;

    public ZoomSeekListener(ImageZoomView imageZoomView) {
        this.zoomController = imageZoomView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // A null seek bar throws NullPointerException.
        seekBar.getClass();
        // Progress set from code is ignored, so code that moves the bar to match the zoom does not
        // set the zoom again.
        if (z) {
            // Progress 0 gives 1.0, 50 gives 1.5 and 100 gives 2.0.
            this.zoomController.setZoom((i / 100.0f) + 1.0f);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.getClass();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getClass();
    }
}
