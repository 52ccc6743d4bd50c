/*
 * Runs one of several background jobs, chosen by the byte action code given at construction, so
 * one Runnable class serves many callers. Codes 2, 3 and 4 form a chain: 2 posts 3 on the main
 * looper after a random delay, 3 hands 4 to a one-thread pool, and 4 installs the profile. Code 0
 * polls for security signals until one appears. Code 1 tears the app down and kills its own
 * process. Any other code runs a presence check and then clears the shared scan-running flag.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.cyrivio.cloner.session.SessionHost;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionRunnable implements Runnable {
    public final Context context;
    public final byte action;

    // Starts the delayed chain at action 2.
    public ActionRunnable(ProfileInstallerInitializer initializer, Context context) {
        this.action = 2;
        this.context = context;
    }

    public ActionRunnable(Context context, byte action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        byte action = this.action;
        Context context = this.context;
        // Every case ends in a return, and code 0 leaves only from inside its endless loop, so no
        // case falls through into the next one.
        switch (action) {
            case 0:
                List markers = SecurityChecks.fridaMarkers;
                while (true) {
                    try {
                        // The first check happens after 3 s; after that, each empty result waits
                        // 300000 ms (5 minutes) before the next round.
                        Thread.sleep(3000L);
                    } catch (Throwable e) {
                    }

                    Regex pattern = AppState2.keyPattern;
                    Object signals;
                    try {
                        // An exception from collection is wrapped in Failure rather than thrown,
                        // so the polling loop survives it.
                        signals = SecurityChecks.collectSignals(context);
                    } catch (Throwable e) {
                        signals = new Failure(e);
                    }

                    // A failed collection is replaced with EmptyList.INSTANCE before the emptiness check.
                    if (signals instanceof Failure) {
                        signals = EmptyList.INSTANCE;
                    }

                    List list = (List) signals;
                    // A non-empty signal list raises the alarm once and ends the job; an empty
                    // list, including one from a failed collection, only leads to the next wait.
                    if (!list.isEmpty()) {
                        SecurityChecks.raiseAlarm(context, list);
                        return;
                    }

                    try {
                        Thread.sleep(300000L);
                    } catch (Throwable e) {
                    }
                }
            case 1:
                Object finish;
                try {
                    InstanceManager instanceManager = InstanceManager.INSTANCE;
                    // A failure here is only logged, not rethrown, so the service stop, task
                    // removal and kill below still run.
                    InstanceManager.handleInvalidKey(context);
                    finish = AdbClient.KIND_SIX;
                } catch (Throwable e) {
                    finish = new Failure(e);
                }

                Throwable error = Failure.exceptionOrNull(finish);
                if (error != null) {
                    Log.w("MidnightKey", "stopping instances failed: " + error);
                }

                try {
                    // Each teardown step has its own try, so one failing step does not skip the
                    // ones after it.
                    context.stopService(new Intent(context, SessionHost.class));
                } catch (Throwable e) {
                }

                try {
                    ActivityManager manager = (ActivityManager)context.getSystemService("activity");
                    List tasks = manager.getAppTasks();
                    Iterator it = tasks.iterator();

                    while(it.hasNext()) {
                        ((ActivityManager.AppTask)it.next()).finishAndRemoveTask();
                    }
                } catch (Throwable e) {
                }

                try {
                    // The short pause comes between the stop and finish requests and the kill;
                    // killProcess ends this process, so the return after it is not reached in
                    // practice.
                    Thread.sleep(400L);
                } catch (Throwable e) {
                }

                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            case 2:
                Handler handler = HandlerFactory.create(Looper.getMainLooper());
                // The delay is 5000 ms plus 0 to 999 ms, so 5000 to 5999 ms; a jitter of 250, for
                // example, posts action 3 at 5250 ms.
                int jitterMs = (new Random()).nextInt(1000);
                handler.postDelayed(new ActionRunnable(context, (byte)3), 5000L + (long)jitterMs);
                return;
            case 3:
                LinkedBlockingQueue workQueue = new LinkedBlockingQueue();
                TimeUnit unit = TimeUnit.MILLISECONDS;
                (new ThreadPoolExecutor(0, 1, 0L, unit, workQueue)).execute(new ActionRunnable(context, (byte)4));
                return;
            case 4:
                InstallerCallbacks callback = new InstallerCallbacks();
                // This runs on the pool thread started by action 3, with a new callback object for
                // each run.
                Theme.installProfile(context, Theme.keyHolder, callback, false);
                return;
            default:
                AtomicBoolean flag = InstanceManager.statusScanRunning;

                // The flag is cleared in finally, so a presence check that throws still marks the
                // scan as no longer running.
                try {
                    InstanceManager instanceManager = InstanceManager.INSTANCE;
                    InstanceManager.checkPresence(context);
                } catch (Throwable e) {
                    Log.w("MidnightRejoin", "presence check failed: " + e);
                } finally {
                    flag.set(false);
                }

        }
    }
}
