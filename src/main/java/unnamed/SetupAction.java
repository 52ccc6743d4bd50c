/*
 * Runs one of four setup actions for a MainActivity, chosen by mode and driven by one string:
 * opening a settings page, copying a device name to the clipboard, switching to the settings tab
 * at a page, or starting access setup by a named method. Every branch of execute returns
 * AdbClient.KIND_SIX. In the setup branch, wireless only shows a dialog, while other methods show
 * a message and hand the work to a new thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.cyrivio.cloner.MainActivity;

/* Actions run for MainActivity, chosen by mode. */
public final class SetupAction implements Task {
    /**
     * Meaning depends on mode: a settings page, a device name, or a setup method such as wireless,
     * root or adb.
     */
    public final String text;
    public final MainActivity activity;
    public final byte mode; // 0=open settings page, 1=copy device to clipboard, 2=show settings tab at page, otherwise set up access by method
    public SetupAction(MainActivity activity, String text, byte mode){
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    public final Object execute(){
        switch(this.mode){
        case 0:
            MainActivity.openSettingsPage(this.activity, this.text);
            return AdbClient.KIND_SIX;
        case 1:
            MainActivity activity = this.activity;
            String device = this.text;
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Midnight device", device));
            // The message repeats the copied text, so a device named abc shows "abc copied".
            activity.showMessage(device.concat(" copied"));
            return AdbClient.KIND_SIX;
        case 2:
            activity = this.activity;
            String page = this.text;
            // Direction and page are stored on the activity before showTab(3) is called.
            activity.settingsSlideDirection = -1;
            activity.settingsPage = page;
            activity.showTab(3);
            return AdbClient.KIND_SIX;
        default:
            activity = this.activity;
            String how = this.text;
            // The wireless path never starts a thread here; it only shows one of two dialogs.
            if (how.equals("wireless")) {
                // With notifications off, the pairing channel is created and the dialog's Open
                // settings uses listener mode 2; with them on, the instruction dialog's Continue
                // uses listener mode 3.
                if (!((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                    AdbClient.ensurePairingChannel(activity);
                    new AlertDialog.Builder(activity)
                        .setTitle("Allow notifications first")
                        .setMessage("You type the pairing code into a Midnight notification, because Android closes its pairing box when you switch apps.\n\nTurn notifications on for Midnight, come back, and tap Pair again.")
                        .setPositiveButton("Open settings", new ActionClickListener2(activity, (byte) 2))
                        .setNegativeButton("Cancel", null)
                        .show();
                } else new AlertDialog.Builder(activity)
                    .setTitle("Pair with Wireless debugging")
                    .setMessage("1. Developer options opens next. Scroll to Wireless debugging and turn it on (Wi-Fi must be connected).\n2. Tap Wireless debugging, then \"Pair device with pairing code\".\n3. Leave that box open, pull down your notifications and type the 6-digit code into Midnight's notification.\n\nNo Developer options? Settings > About phone, tap Build number 7 times.")
                    .setPositiveButton("Continue", new ActionClickListener2(activity, (byte) 3))
                    .setNegativeButton("Cancel", null)
                    .show();
            } else {
                // Any other method, including unknown ones, gets the generic testing message and
                // still runs the same background setup.
                activity.showMessage(
                        how.equals("root") ? "Grant root to Midnight if asked"
                                : how.equals("adb") ? "Tap Allow on \"Allow USB debugging?\" if asked"
                                : "Testing root, adb and wireless\u2026");
                // Setup runs on a new thread named midnight-adb-setup, with ActivityTask in mode 0
                // given the method string.
                new Thread(new ActivityTask(activity, how, (byte) 0), "midnight-adb-setup").start();
            }
            return AdbClient.KIND_SIX;
        }
    }
}
