// Stands in for androidx.profileinstaller.ProfileInstallReceiver: the broadcast receiver whose result code the install callbacks set.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives profile install requests; the install outcome becomes the broadcast's result code. */
public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
