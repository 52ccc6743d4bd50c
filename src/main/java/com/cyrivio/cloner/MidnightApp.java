package com.cyrivio.cloner;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import top.drararen.blackbox.BlackBoxCore;
import unnamed.ActionRunnable;
import unnamed.HostConfiguration;
import unnamed.LifecycleEvent;
import unnamed.LifecycleInitializer;
import unnamed.ProcessLifecycle;

/** The app's Application: attaches the engine with this host's configuration, starts the security watch and the bundled libraries' start-up work. */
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
        // Start-up work of the bundled libraries: lifecycle reports for every activity, the process
        // lifecycle, and the profile install that runs 5 to 6 s after start.
        registerActivityLifecycleCallbacks(new LifecycleInitializer());
        ProcessLifecycle.INSTANCE.handler = new Handler(Looper.getMainLooper());
        ProcessLifecycle.INSTANCE.registry.d(LifecycleEvent.ON_CREATE);
        new ProfileInstallerInitializer().create(this);
    }
}
