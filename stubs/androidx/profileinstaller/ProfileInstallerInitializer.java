// Stands in for androidx.profileinstaller.ProfileInstallerInitializer: the start-up hook that schedules the profile install.
package androidx.profileinstaller;

import android.content.Context;

import unnamed.ActionRunnable;

/** Starts the delayed profile install chain (ActionRunnable kinds 2, 3 and 4) for the app. */
public class ProfileInstallerInitializer {
    public Object create(Context context) {
        new ActionRunnable(this, context.getApplicationContext()).run();
        return null;
    }
}
