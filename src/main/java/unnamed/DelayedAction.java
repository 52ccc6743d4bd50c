package unnamed;

import android.view.View;

import com.cyrivio.cloner.license.LicenseActivity;

/**
 * The timed steps of dismissGate: 0 hands over after the ring fill (already licensed), 1 hides the
 * faded card, 2 fills the ring, 3 hands over after a fresh unlock.
 */
public final class DelayedAction implements Runnable {
    public final LicenseActivity activity;
    public final byte kind;

    public DelayedAction(LicenseActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LicenseActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.launchMain(false);
                return;
            case 1:
                activity.card.setVisibility(View.INVISIBLE);
                return;
            case 2:
                activity.gateScene.ringProgress.startAnimation(1.0f, 320, 0, DecelFunctionRef.DECEL);
                return;
            default:
                activity.launchMain(true);
        }
    }
}
