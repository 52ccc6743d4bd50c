/*
 * Runs two periodic loops for a SessionHost, chosen by kind, and each loop reposts itself. Kind 0
 * runs once a second on mainHandler and adds or removes a floating overlay bubble. Any other kind
 * runs the host tick on the worker handler. The tick checks the key status, throttles sync and
 * status work, polls instances, keeps a logcat reader thread alive and stops the service when
 * there is nothing to watch. Both loops end without reposting once host.running is false. They
 * share timing, overlay and thread state through fields on the host.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrivio.cloner.R;
import com.cyrivio.cloner.session.SessionHost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class HostTicker implements Runnable {
  /**
   * 0 selects the bubble loop, and any other value selects the host tick.
   */
  public final byte kind;
  public final SessionHost host;

  public HostTicker(SessionHost host, byte kind) {
    this.kind = kind;
    this.host = host;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        SessionHost sessionHost = host;
        if (sessionHost.running) {
          // Show while an instance is running and Midnight is not in the foreground.
          boolean active;
          // The bubble needs the "bubble" preference, which defaults to true, and overlay
          // permission. If either is missing, active stays false and any existing bubble is
          // removed below.
          if (sessionHost.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).getBoolean("bubble", true) && Settings.canDrawOverlays(sessionHost)) {
            if (!MidnightHelper.isInForeground()) {
              active = false;
              // active becomes true only when at least one tracked instance is not STOPPED. An
              // empty map leaves it false.
              Collection instanceCollection = InstanceManager.states.values();
              if (!instanceCollection.isEmpty()) {
                Iterator iterator = instanceCollection.iterator();
                while (iterator.hasNext()) {
                  GameInstance m = (GameInstance) iterator.next();
                  if (m.state != InstanceStatus.STOPPED) { active = true; break; }
                }
              }
            } else {
              active = false;
            }
          } else {
            active = false;
          }
          ImageView bubble = sessionHost.overlayView;
          if (active) {
            // The view is built once. Later active ticks find overlayView set and skip this block.
            if (bubble == null) {
              Object obj = sessionHost.getSystemService("window");
              WindowManager wm = (WindowManager) obj;
              float density = sessionHost.getResources().getDisplayMetrics().density;
              // Converts 46 dp to pixels. For example, density 2.75 gives (int) 126.5, which is
              // 126 px for both sides.
              int size = (int) (46 * density);
              SharedPreferences prefs = sessionHost.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
              WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                  size, size, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                  android.graphics.PixelFormat.TRANSLUCENT);
              params.gravity = Gravity.TOP | Gravity.START;
              // Restores the saved position. Without a saved value the bubble sits at x 0, 120 dp
              // from the top.
              params.x = prefs.getInt("bubble_x", 0);
              params.y = prefs.getInt("bubble_y", (int) (120 * density));
              bubble = new ImageView(sessionHost);
              bubble.setImageResource(R.drawable.midnight_logo);
              bubble.setScaleType(ImageView.ScaleType.CENTER_CROP);
              GradientDrawable ring = new GradientDrawable();
              ring.setShape(GradientDrawable.OVAL);
              ring.setColor(0xFF140F2E);
              bubble.setBackground(ring);
              bubble.setClipToOutline(true);
              bubble.setAlpha(0.85F);
              bubble.setContentDescription("Open Midnight");

              // Mutable boxes let the touch listener keep the drag start, the original window
              // position and a moved flag from one touch event to the next.
              FloatValue downRawX = new FloatValue(), downRawY = new FloatValue();
              CpuState origX = new CpuState(), origY = new CpuState();
              BooleanBox moved = new BooleanBox();
              bubble.setOnTouchListener(new BubbleTouchListener(
                  downRawX, downRawY, origX, params, origY, moved, density, sessionHost, prefs, wm, bubble));
              try {
                wm.addView(bubble, params);
                // overlayView is set only after addView succeeds. If the add fails, the field
                // stays null and the next tick tries again.
                sessionHost.overlayView = bubble;
              } catch (Throwable e) {
                Log.w("MidnightHost", "bubble failed: " + e);
              }
            }
          } else if (bubble != null) {
            if (bubble != null) {
              // The field is cleared before removeView, so a failed removal still leaves no stale
              // reference. The next active tick then builds a fresh bubble.
              sessionHost.overlayView = null;
              try {
                Object obj = sessionHost.getSystemService("window");
                ((WindowManager) obj).removeView(bubble);
              } catch (Throwable ignored) {}
            }
          }
          sessionHost.mainHandler.postDelayed(this, 1000L);
        }
        return;
      }
      default: {
        SessionHost sessionHost = host;
        if (!sessionHost.running) {
          return;
        }
        // This timestamp serves as "now" for the 4.5 s throttle below.
        sessionHost.lastNotifyTime = SystemClock.elapsedRealtime();
        try {
            // Ordinal 0 runs the tick, and 1 stops the service. Ordinal 2 returns without
            // reposting, which ends the loop. Any other ordinal throws, the catch below logs it,
            // and the tick still reposts.
            switch (AppState2.checkStatus(sessionHost).ordinal()) {
            case 0:
            {
                long elapsedRealtime = sessionHost.lastNotifyTime;
                long j = sessionHost.lastStatusTime;
                // Sync, recents hiding, status update and the staleness check run at most once per
                // 4.5 s. For example, with lastStatusTime 10000, a tick at 14000 skips them and a
                // tick at 14500 runs them and stores 14500.
                boolean works = elapsedRealtime - j >= 4500;
                if (works) {
                    sessionHost.lastStatusTime = elapsedRealtime;
                    sessionHost.syncSlots();
                    sessionHost.hideTasksFromRecents();
                }
                // poll is not throttled and runs on every tick.
                InstanceManager.INSTANCE.poll(sessionHost);
                if (works) {
                    sessionHost.updateStatus();
                    UpdateManager.INSTANCE.checkIfStale(sessionHost, true);
                }
                Thread logcat = sessionHost.logcatThread;
                // Starts a reader thread if none exists yet or the previous one has ended. Daemon
                // status means it does not hold the JVM open.
                if (logcat == null || !logcat.isAlive()) {
                  Thread reader = new Thread(new LogcatTask(sessionHost, (byte) 0), "midnight-logcat");
                  reader.setDaemon(true);
                  sessionHost.logcatThread = reader;
                  reader.start();
                }
                // Idle watchdog: after a minute with nothing to watch, stop.
                long now = SystemClock.elapsedRealtime();
                boolean hasSlots;
                // The list's emptiness is read while holding its own monitor.
                synchronized (sessionHost.slotConnections) {
                  hasSlots = !sessionHost.slotConnections.isEmpty();
                }
                // The first tick with no slots and isIdle true records the time. Any later such
                // tick more than 60 s after it stops the service. Any other tick resets the
                // countdown.
                if (!hasSlots && InstanceManager.isIdle(sessionHost)) {
                  if (sessionHost.lastScanTime == 0L) {
                    sessionHost.lastScanTime = now;
                  } else if (now - sessionHost.lastScanTime > 60000) {
                    Log.i("MidnightHost", "nothing to watch, stopping");
                    sessionHost.stopSelf();
                    // Returns without reposting, so the loop ends with the service.
                    return;
                  }
                } else {
                  // Zero means no countdown is running.
                  sessionHost.lastScanTime = 0L;
                }
                break;
            }
            case 1:
                Log.i("MidnightHost", "no valid key, stopping");
                sessionHost.stopSelf();
                return;
            case 2:
                return;
            default:
                throw new AppException();
            }
        } catch (Throwable e) {
            Log.w("MidnightHost", "host tick failed: " + e);
        }
        Handler worker = sessionHost.worker;
        // A null worker is reported through throwLateinitError. The throw null after it keeps
        // execution from continuing with no handler.
        if (worker == null) {
            TypefaceCompatBase.throwLateinitError("worker");
            throw null;
        }
        long intervalMs;
        // The tick repeats every 2 s, or every 5 s only when watchedInstance is null, launchQueue is
        // empty and there is no pending task.
        if (InstanceManager.watchedInstance == null) {
            intervalMs = 2000;
            ArrayList instances = InstanceManager.launchQueue;
            boolean isEmpty;
            synchronized (instances) {
              isEmpty = instances.isEmpty();
            }
            if (isEmpty && InstanceManager.findStartingInstance() == null) { intervalMs = 5000; }
        } else {
            intervalMs = 2000;
        }
        worker.postDelayed(this, intervalMs);
        return;
      }
    }
  }
}
