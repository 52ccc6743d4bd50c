package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cyrivio.cloner.MainActivity;

import java.util.Locale;

/** Dialog buttons: 0 resets the look, 2 opens Midnight's notification settings, 3 continues wireless pairing. */
public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MainActivity activity;
    public final boolean flag;

    public ActionClickListener2(byte kind, MainActivity activity, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    public ActionClickListener2(MainActivity activity, byte kind) {
        this(kind, activity, false);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Accent, pictures, dim, blur and areas go back to their defaults; ui_theme stays.
                var editor = activity.prefs().edit().remove("ui_accent").remove("ui_accent_custom");
                for (BackgroundImage image : BackgroundImage.values()) {
                    String key = image.name().toLowerCase(Locale.ROOT);
                    editor.remove("ui_dim_" + key).remove("ui_blur_" + key).remove("ui_area_" + key).remove("ui_aspect_" + key);
                    ThemeStore.getThemeFile(activity, image).delete();
                }
                editor.apply();
                ThemeStore.bitmapCache.clear();
                activity.recreate();
                return;
            }
            case 2: {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                } catch (Exception e) {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
                }
                return;
            }
            default: {
                AdbClient.showPairingNotification(activity, "Type the pairing code here",
                        "Wireless debugging > Pair device with pairing code shows a 6-digit code.", false, false);
                try {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                } catch (Exception e) {
                    activity.showMessage("Open Developer options in Settings");
                }
            }
        }
    }
}
