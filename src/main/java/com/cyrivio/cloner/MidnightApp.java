package com.cyrivio.cloner;

import android.app.Application;
import android.content.Context;

import top.drararen.blackbox.BlackBoxCore;
import unnamed.ActionRunnable;
import unnamed.HostConfiguration;

/** The app's Application: attaches the engine with this host's configuration and starts the security watch. */
public final class MidnightApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BlackBoxCore.get().doAttachBaseContext(base, new HostConfiguration(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BlackBoxCore.get().doCreate();
        // Security watch: first check after 3 s, then every 5 minutes, until it raises an alarm.
        Thread watch = new Thread(new ActionRunnable(this, (byte) 0), "midnight-watch");
        watch.setDaemon(true);
        watch.start();
        // Start-up work of the bundled libraries (process lifecycle, profile installer) joins here.
    }
}
