package unnamed;

import android.view.View;

import com.cyrivio.cloner.license.LicenseActivity;

/* Layout listener for LicenseActivity: mode 0 re-lays the card when the view changes size;
   otherwise it switches the compact layout on when the view is shorter than 72% of the scene. */
public final class LayoutListener implements View.OnLayoutChangeListener {
    public final LicenseActivity activity;
    public final byte mode; // 0=card size, otherwise scene height
    public LayoutListener(LicenseActivity activity, byte b){
        this.mode = b;
        this.activity = activity;
    }

    public final void onLayoutChange(View v, int l, int t, int r, int b, int oL, int oT, int oR, int oB){
        switch(this.mode){
        case 0:
            // Only a real change of width or height re-lays the card, and only once it is
            // revealed; a layout pass at the same size does nothing.
            if (activity.cardRevealed && (r - l != oR - oL || b - t != oB - oT)) activity.layoutCard(0);
            break;
        default:
            // A scene height of 0 (not yet laid out) never counts as compact. With a 1000 px
            // scene, a view under 720 px is compact.
            boolean compact = activity.gateScene.getHeight() > 0 && (b - t) < activity.gateScene.getHeight() * 0.72f;
            // The card is re-laid only when the flag flips.
            if (compact != activity.compactLayout) {
                activity.compactLayout = compact;
                if (activity.cardRevealed) activity.layoutCard(200);
            }
            break;
        }
    }
}
