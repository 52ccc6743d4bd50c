package unnamed;

import com.cyrivio.cloner.MainActivity;

/**
 * Kind 0 (own thread): sets up the chosen screen route (text, the "screen_route" setting) by running
 * the ADB check through it, then hands the result and its cause to StatusUpdater. Kind 1 (main
 * thread): tells the result of removing instances and shows the Instances tab again.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final byte kind;

    public ActivityTask(MainActivity activity, String text, byte kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (kind == 1) {
            activity.showMessage(text);
            activity.reloadPage(1);
            return;
        }
        new MainActionTask(activity, (byte) 1).run();
        ValueTriple result = MainActivity.lastAdbCheck;
        boolean ok = result != null && (Boolean) result.first;
        activity.mainHandler.post(new StatusUpdater(activity, ok, MainActivity.routeLabel(text), result != null ? (String) result.second : null));
    }
}
