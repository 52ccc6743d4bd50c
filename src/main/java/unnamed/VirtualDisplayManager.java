package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The instances' virtual displays and what is drawn on them: which instance is in Focus, which
 * live pictures are attached and in view, frame counts, and per-instance drawing and frame-limit
 * state that the session host sets through setDrawing and setLowPriority.
 */
public final class VirtualDisplayManager {
    public static final VirtualDisplayManager INSTANCE = new VirtualDisplayManager();
    public static final VirtualDisplayManager uiBridge = INSTANCE;

    public static final ConcurrentHashMap<Integer, FocusEntry> displays = new ConcurrentHashMap<Integer, FocusEntry>();
    // Surfaces of the attached live pictures (TextureViews).
    public static final ConcurrentHashMap<Integer, Surface> surfaces = new ConcurrentHashMap<Integer, Surface>();
    // Frames shown by the live pictures.
    public static final ConcurrentHashMap frameTimestamps = new ConcurrentHashMap();
    // Frames taken off screen by the display's ImageReader.
    public static final ConcurrentHashMap frameCounters = new ConcurrentHashMap();
    public static final ConcurrentHashMap<Integer, DisplayWindow> windows = new ConcurrentHashMap<Integer, DisplayWindow>();
    // What the session host asks for.
    public static final ConcurrentHashMap<Integer, Boolean> drawingEnabled = new ConcurrentHashMap<Integer, Boolean>();
    public static final ConcurrentHashMap<Integer, Boolean> lowPriority = new ConcurrentHashMap<Integer, Boolean>();
    // What is in effect: false while the display draws nothing.
    public static final ConcurrentHashMap<Integer, Boolean> frameLimits = new ConcurrentHashMap<Integer, Boolean>();
    public static final ConcurrentHashMap<Integer, Integer> fpsLimits = new ConcurrentHashMap<Integer, Integer>();
    // The fps setting each instance was launched with: its limit while no throttle applies.
    public static final ConcurrentHashMap<Integer, Integer> launchFps = new ConcurrentHashMap<Integer, Integer>();
    // Live pictures scrolled out of view, and instances with a live picture attached.
    public static final ConcurrentHashMap.KeySetView<Integer, Boolean> hiddenIds = ConcurrentHashMap.newKeySet();
    public static final ConcurrentHashMap.KeySetView<Integer, Boolean> activeIds = ConcurrentHashMap.newKeySet();
    // Instances the user paused.
    public static final ConcurrentHashMap.KeySetView<Integer, Boolean> pausedInstances = ConcurrentHashMap.newKeySet();

    public static volatile boolean globalPause;
    public static volatile long lastFocusChangeAt;
    public static volatile Integer focusedInstance;
    private static HandlerThread frameThread;

    public static Integer getFocusedInstance() {
        return focusedInstance;
    }

    // True when the focus target changed.
    public static boolean setFocusedInstance(Integer instance) {
        if (TypefaceCompatBase.objectsEqual(focusedInstance, instance)) return false;
        focusedInstance = instance;
        lastFocusChangeAt = SystemClock.elapsedRealtime();
        return true;
    }

    public static boolean isDisplayActive(int instance) {
        return displays.containsKey(instance);
    }

    /**
     * 0 while the instance's live picture is attached, in view and watched; otherwise the time
     * since its picture last showed a frame, or Long.MAX_VALUE when it never did.
     */
    public static long getStallDuration(int instance, long now) {
        if (activeIds.contains(instance) && !hiddenIds.contains(instance) && !globalPause) return 0L;
        FrameTimer timer = (FrameTimer) frameTimestamps.get(instance);
        if (timer == null || timer.lastFrameAt == 0L) return Long.MAX_VALUE;
        return Math.max(0L, now - timer.lastFrameAt);
    }

    // Frames can be limited only through the instance's agent.
    public static boolean hasDrawingState(int instance) {
        return LogWriter.sockets.containsKey(instance);
    }

    public static Number getRecentFps(int instance) {
        FrameTimer timer = (FrameTimer) frameTimestamps.get(instance);
        if (timer == null) timer = (FrameTimer) frameCounters.get(instance);
        if (timer == null) return null;
        return Float.valueOf(timer.recentFps(SystemClock.elapsedRealtime()));
    }

    // Counts the instance's frames for 3 s; blocks the caller.
    public static Number measureFps(int instance) {
        long before = framesOf(instance);
        if (before < 0L) return null;
        long start = SystemClock.elapsedRealtime();
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        long seconds = SystemClock.elapsedRealtime() - start;
        return Float.valueOf((framesOf(instance) - before) * 1000f / Math.max(1L, seconds));
    }

    private static long framesOf(int instance) {
        FrameCounter shown = (FrameCounter) frameTimestamps.get(instance);
        FrameCounter read = (FrameCounter) frameCounters.get(instance);
        if (shown == null && read == null) return -1L;
        return (shown != null ? shown.frames : 0L) + (read != null ? read.frames : 0L);
    }

    public static boolean limiterEnabled(int instance) {
        return frameLimitFor(instance) > 0;
    }

    public static int frameLimitFor(int instance) {
        Integer fps = fpsLimits.get(instance);
        return fps != null ? fps.intValue() : 0;
    }

    /**
     * Makes the instance's virtual display (prefs screen_w, screen_h, screen_dpi, turned to the
     * instance's landscape setting) when live_mode is on, and returns its id; -1 means the instance
     * uses the real screen. A display of another size is made anew.
     */
    public final int prepareDisplay(Context context, int instance) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
        int w = prefs.getInt("screen_w", 1280);
        int h = prefs.getInt("screen_h", 720);
        boolean landscape = MidnightUi.loadPerformanceSettings(context, instance).landscape;
        int width = landscape ? Math.max(w, h) : Math.min(w, h);
        int height = landscape ? Math.min(w, h) : Math.max(w, h);
        FocusEntry existing = displays.get(instance);
        if (existing != null && existing.width == width && existing.height == height) return existing.display.getDisplay().getDisplayId();
        if (existing != null) releaseInstance(instance);
        if (!prefs.getBoolean("live_mode", true)) return -1;
        int dpi = prefs.getInt("screen_dpi", 240);
        try {
            ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            reader.setOnImageAvailableListener(new ImageDiscarder(instance), frameHandler());
            Surface preview = surfaces.get(instance);
            DisplayManager manager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            VirtualDisplay display = manager.createVirtualDisplay("midnight-" + (instance + 1), width, height, dpi,
                    preview != null ? preview : reader.getSurface(), DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY);
            displays.put(instance, new FocusEntry(width, height, display, reader));
            windows.put(instance, new DisplayWindow(width, height, dpi));
            frameLimits.put(instance, Boolean.TRUE);
            return display.getDisplay().getDisplayId();
        } catch (Throwable e) {
            Log.w("MidnightDisplay", "instance " + (instance + 1) + ": no own screen: " + e);
            return -1;
        }
    }

    private static synchronized Handler frameHandler() {
        if (frameThread == null) {
            frameThread = new HandlerThread("midnight-frames");
            frameThread.start();
        }
        return new Handler(frameThread.getLooper());
    }

    // fps 0 lifts the limit; the agent applies it.
    public final void setLowPriority(int instance, int fps, boolean low) {
        lowPriority.put(instance, low);
        Integer previous = fpsLimits.put(instance, fps);
        if (previous == null || previous.intValue() != fps) {
            LogWriter.enqueue(instance, "F " + fps + "\n");
        }
    }

    // Runs on every poll, so a pause the user set or lifted takes effect on the next one.
    public final void setDrawing(int instance, boolean drawing, boolean force) {
        drawingEnabled.put(instance, drawing);
        updateDrawing(instance, force);
    }

    // Draws unless the session host or the user paused it; a paused display gets no surface.
    private static void updateDrawing(int instance, boolean force) {
        boolean draw = !Boolean.FALSE.equals(drawingEnabled.get(instance)) && !pausedInstances.contains(instance);
        Boolean previous = frameLimits.put(instance, draw);
        FocusEntry entry = displays.get(instance);
        if (entry == null || !force && previous != null && previous.booleanValue() == draw) return;
        Surface preview = surfaces.get(instance);
        entry.display.setSurface(draw ? (preview != null ? preview : entry.reader.getSurface()) : null);
        Log.i("MidnightDisplay", "instance " + (instance + 1) + (draw ? ": drawing" : ": paused"));
    }

    public final void releaseInstance(int instance) {
        FocusEntry entry = displays.remove(instance);
        if (entry != null) {
            try {
                entry.display.release();
                entry.reader.close();
            } catch (Throwable ignored) {
            }
        }
        windows.remove(instance);
        drawingEnabled.remove(instance);
        lowPriority.remove(instance);
        frameLimits.remove(instance);
        fpsLimits.remove(instance);
        launchFps.remove(instance);
        frameCounters.remove(instance);
    }

    // Adds (kind 0) or removes (kind 1) an attached live picture.
    public final void refreshStalls(SetUpdateAction action) {
        action.applyTo(activeIds);
        if (action.kind == 0) {
            updateDrawing(action.key, false);
        }
    }

    public final void submit(VisibilityUpdate update) {
        if (update.hidden) {
            hiddenIds.add(update.index);
        } else {
            hiddenIds.remove(update.index);
        }
    }

    public final void apply(WatchStateChange change) {
        globalPause = change.paused;
    }
}
