/*
 * Delayed step that lays out the license card for one attempt number, but only while the card is
 * revealed and the activity has not been dismissed.
 */
package unnamed;

import com.cyrivio.cloner.license.LicenseActivity;

public final class LicenseRetryTask implements Runnable {
    public final LicenseActivity activity;
    public final short attempt;

    public LicenseRetryTask(LicenseActivity activity, long attempt) {
        this.activity = activity;
        // The attempt is stored as a short, so values outside the short range wrap around.
        this.attempt = (short) (int) attempt;
    }

    @Override
    public final void run() {
        long attempt = this.attempt;
        LicenseActivity activity = this.activity;
        if (activity.cardRevealed && !activity.dismissed) {
            activity.layoutCard(attempt);
        }
    }
}
