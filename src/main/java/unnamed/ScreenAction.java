package unnamed;

import com.cyrivio.cloner.MainActivity;

/**
 * A settings choice, picked by kind: 4 light or dark mode (the screen is rebuilt in it), 5 allow copying cookies, 6 clear the clipboard after a copy,
 * 8 the route for instance screens (the page is built again), 9 Midnight's screen orientation,
 * 10 the result of a manual update check (an available update is then shown by the poll).
 */
public final class ScreenAction implements Transform {
    public final MainActivity activity;
    public final byte kind;

    public ScreenAction(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 4:
                activity.prefs().edit().putString("ui_theme", (String) value).apply();
                activity.recreate();
                break;
            case 5:
                activity.prefs().edit().putBoolean("cookie_copy", (Boolean) value).apply();
                // The clipboard row and the account menus follow this switch.
                activity.reloadPage(3);
                break;
            case 6:
                activity.prefs().edit().putBoolean("cookie_clip_clear", (Boolean) value).apply();
                break;
            case 8:
                activity.prefs().edit().putString("screen_route", (String) value).apply();
                // The last check was for the old route.
                MainActivity.lastAdbCheck = null;
                activity.reloadPage(3);
                break;
            case 10:
                if (value instanceof LatestTime) {
                    activity.showMessage("Midnight is up to date");
                } else if (value instanceof FailedResult) {
                    activity.showMessage(((FailedResult) value).message);
                } else {
                    activity.updateCheckRequested = true;
                }
                break;
            default:
                activity.prefs().edit().putString("ui_orientation", (String) value).apply();
                OrientationHelper.applyOrientation(activity);
                break;
        }
        return AdbClient.KIND_SIX;
    }
}
