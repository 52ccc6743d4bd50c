package com.cyrivio.cloner.session;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrivio.cloner.R;

import java.util.HashSet;
import java.util.List;

import top.drararen.blackbox.BlackBoxCore;
import unnamed.AdbClient;
import unnamed.GameInstance;
import unnamed.HostTicker;
import unnamed.InstanceManager;
import unnamed.InstanceStatus;
import unnamed.LogWriter;
import unnamed.PackageChangeReceiver;

/**
 * The service that watches the instances. It runs the host tick (HostTicker kind 1) on its worker
 * thread and the floating bubble (kind 0) on the main thread, listens for Roblox being updated or
 * removed on the device, and keeps a status notification. The tick decides when it stops.
 */
public final class SessionHost extends Service {
    public static volatile SessionHost instance;

    public volatile boolean running;
    public Handler worker;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable startTask = new HostTicker(this, (byte) 1);
    public volatile long lastNotifyTime;
    public volatile long lastStatusTime;
    public volatile long lastScanTime;
    public volatile Thread logcatThread;
    public volatile Process logcatProcess;
    public ImageView overlayView;
    // Instances whose Roblox process is up, refreshed by syncSlots.
    public final HashSet<Integer> slotConnections = new HashSet<Integer>();
    private HandlerThread workerThread;
    private PackageChangeReceiver packageReceiver;
    private String lastStatusText;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        workerThread = new HandlerThread("midnight-host");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        LogWriter.start(this);
        worker.post(startTask);
        mainHandler.post(new HostTicker(this, (byte) 0));
        Log.i("MidnightHost", "session host started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (instance == this) instance = null;
        try {
            unregisterReceiver(packageReceiver);
        } catch (Throwable ignored) {
        }
        worker.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        workerThread.quitSafely();
        // The reader blocks in readLine until its process ends.
        Process process = logcatProcess;
        if (process != null) process.destroy();
        Thread reader = logcatThread;
        if (reader != null) reader.interrupt();
        ImageView bubble = overlayView;
        overlayView = null;
        if (bubble != null) {
            try {
                ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(bubble);
            } catch (Throwable ignored) {
            }
        }
        try {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        } catch (Throwable ignored) {
        }
        Log.i("MidnightHost", "session host stopped");
        super.onDestroy();
    }

    // Refreshes which active instances have Roblox running.
    public void syncSlots() {
        HashSet<Integer> up = new HashSet<Integer>();
        BlackBoxCore core = BlackBoxCore.get();
        for (Object item : AdbClient.getActiveInstances(this)) {
            int index = ((Number) item).intValue();
            try {
                if (core.isPackageRunning("com.roblox.client", index)) up.add(index);
            } catch (Throwable ignored) {
            }
        }
        synchronized (slotConnections) {
            slotConnections.retainAll(up);
            slotConnections.addAll(up);
        }
    }

    // Keeps the instances' own tasks out of the recent-apps list; Midnight's task stays.
    public void hideTasksFromRecents() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.baseActivity != null && !info.baseActivity.getClassName().startsWith("com.cyrivio.cloner.")) {
                    task.setExcludeFromRecents(true);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // The ongoing notification counts the instances by state; it is posted only when it changes.
    public void updateStatus() {
        int inGame = 0;
        int starting = 0;
        int out = 0;
        for (GameInstance state : InstanceManager.states.values()) {
            if (state.state == InstanceStatus.IN_GAME || state.state == InstanceStatus.HOME) {
                inGame++;
            } else if (state.state == InstanceStatus.STARTING || state.state == InstanceStatus.TELEPORTING) {
                starting++;
            } else if (state.state != InstanceStatus.STOPPED) {
                out++;
            }
        }
        int queued;
        synchronized (InstanceManager.launchQueue) {
            queued = InstanceManager.launchQueue.size();
        }
        String text = inGame + " running \u00b7 " + starting + " starting"
                + (out > 0 ? " \u00b7 " + out + " out of game" : "") + (queued > 0 ? " \u00b7 " + queued + " queued" : "");
        if (text.equals(lastStatusText)) return;
        lastStatusText = text;
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel("host") == null) {
                manager.createNotificationChannel(new NotificationChannel("host", "Instances", NotificationManager.IMPORTANCE_LOW));
            }
            // Opens Midnight through its launcher, so the key check runs first.
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            PendingIntent open = launch == null ? null
                    : PendingIntent.getActivity(this, 0, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(this, "host")
                    .setSmallIcon(R.drawable.ic_stat_midnight)
                    .setContentTitle("Midnight is watching your instances")
                    .setContentText(text)
                    .setContentIntent(open)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();
            manager.notify(1, notification);
        } catch (Throwable e) {
            Log.w("MidnightHost", "status notification failed: " + e);
        }
    }
}
