package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;

/**
 * The full-screen viewer's window. Back first closes the typing bar, then leaves; with the bar
 * closed, keys from a physical keyboard go to the shown instance.
 */
public final class FullscreenDialog extends Dialog {
    public final PageViewerController controller;

    public FullscreenDialog(PageViewerController controller) {
        super(controller.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.controller = controller;
    }

    @Override
    public final void onBackPressed() {
        if (controller.inputVisible) {
            controller.setInputVisible(false);
            return;
        }
        controller.dismissDialog();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int id = controller.currentPageId;
        if (!controller.inputVisible && id >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && event.getDevice() != null && !event.getDevice().isVirtual()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyRepeatTracker.press(id, event.getKeyCode());
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyRepeatTracker.release(id, event.getKeyCode());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            controller.hideSystemUi();
        }
    }
}
