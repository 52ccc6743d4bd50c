package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import top.drararen.blackbox.BlackBoxCore;

/**
 * The agent in an instance's game process, which the engine starts with the game: it takes the
 * host's lines (see LogWriter) and acts on the game's window, saves the window's thumbnail while
 * the host asks for them, and taps the instance's auto-tap points.
 */
public final class MidnightAgent {
    public static volatile int instanceIndex = -1;
    // The game's window; the engine hands over each new one.
    private static volatile Window window;
    private static final Handler gameThread = new Handler(Looper.getMainLooper());
    private static Handler handler;
    private static volatile boolean registered;
    private static long lastThumbnailAt;

    // Called by the engine in the game's process when it starts the game there.
    public static synchronized void start(int index, Window gameWindow) {
        window = gameWindow;
        if (handler != null) return;
        instanceIndex = index;
        handler = (Handler) new StateSupplier((byte) 0).execute();
        handler.post(MidnightAgent::tick);
    }

    // Once a second on the agent's thread, until the host closes the channel.
    private static void tick() {
        handler.postDelayed(MidnightAgent::tick, 1000L);
        if (!registered) connect();
        long now = System.currentTimeMillis();
        // The host touches thumbs/.want every 5 s while it shows thumbnails.
        if (now - ((File) new StateSupplier((byte) 6).execute()).lastModified() < 10000L && now - lastThumbnailAt >= 5000L) {
            lastThumbnailAt = now;
            onGame(MidnightAgent::saveThumbnail);
        }
        try {
            List<String> points = Files.readAllLines(((File) new StateSupplier((byte) 4).execute()).toPath(), StandardCharsets.UTF_8);
            if (!points.isEmpty()) onGame(() -> tap(points));
        } catch (Throwable ignored) {
        }
    }

    // Says "H <index>" on the host's channel and reads its lines; the agent ends with the channel.
    private static void connect() {
        Socket socket;
        try {
            int port = Integer.parseInt(new String(Files.readAllBytes(LogWriter.portFile(BlackBoxCore.getContext()).toPath()), StandardCharsets.UTF_8).trim());
            socket = new Socket(InetAddress.getLoopbackAddress(), port);
            socket.getOutputStream().write(("H " + instanceIndex + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            return;
        }
        registered = true;
        Thread reader = new Thread(() -> {
            try {
                MidnightUi.forEachLine(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)), line -> {
                    handle((String) line);
                    return null;
                });
            } catch (Throwable ignored) {
            }
            Log.i("MidnightAgent", "instance " + (instanceIndex + 1) + ": channel closed");
            handler.getLooper().quitSafely();
        }, "midnight-agent-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private static void handle(String line) {
        String arg = line.length() > 2 ? line.substring(2).trim() : "";
        try {
            switch (line.isEmpty() ? ' ' : line.charAt(0)) {
                // The host shows the instance live in Focus: marked in live/<i>.
                case 'P' -> write((File) new StateSupplier((byte) 1).execute(), "");
                case 'E' -> onGame(() -> key(KeyEvent.KEYCODE_ENTER));
                // Code 1 is Backspace from the keyboard row; others are the viewer's key codes.
                case 'B' -> {
                    int code = Integer.parseInt(arg);
                    onGame(() -> key(code == 1 ? KeyEvent.KEYCODE_DEL : code));
                }
                case 'S' -> {
                    String text = new String(Base64.decode(arg, Base64.NO_WRAP), StandardCharsets.UTF_8);
                    onGame(() -> type(text));
                }
                // The game's process paces its frames by live/<i>.fl; 0 lifts the limit.
                case 'F' -> write((File) new StateSupplier((byte) 2).execute(), String.valueOf(Integer.parseInt(arg)));
                case 'M' -> new MemoryTrimTask(window.getWindowManager().getDefaultDisplay().getDisplayId() == Display.DEFAULT_DISPLAY,
                        Integer.parseInt(arg), readStatusMemoryMb("VmRSS:")).run();
                default -> {
                }
            }
        } catch (Throwable e) {
            Log.w("MidnightAgent", "instance " + (instanceIndex + 1) + ": bad line " + line + ": " + e);
        }
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    // Runs on the game's main thread; a failure stays with the agent.
    private static void onGame(Runnable step) {
        gameThread.post(() -> {
            try {
                step.run();
            } catch (Throwable e) {
                Log.w("MidnightAgent", "instance " + (instanceIndex + 1) + ": " + e);
            }
        });
    }

    private static void key(int keyCode) {
        int keyboard = (Integer) new StateSupplier((byte) 5).execute();
        long now = SystemClock.uptimeMillis();
        View decor = window.getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, keyboard, 0));
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, keyboard, 0));
    }

    // Text as the keyboard's key presses, or as one text event where it has no keys for it.
    private static void type(String text) {
        int keyboard = (Integer) new StateSupplier((byte) 5).execute();
        KeyEvent[] events = KeyCharacterMap.load(keyboard).getEvents(text.toCharArray());
        if (events == null) {
            events = new KeyEvent[]{new KeyEvent(SystemClock.uptimeMillis(), text, keyboard, 0)};
        }
        for (KeyEvent event : events) {
            window.getDecorView().dispatchKeyEvent(event);
        }
    }

    // Points are "x,y" lines, each a fraction of the window.
    private static void tap(List<String> points) {
        View decor = window.getDecorView();
        int touchscreen = (Integer) new StateSupplier((byte) 3).execute();
        for (String point : points) {
            int comma = point.indexOf(',');
            if (comma < 0) continue;
            float x = Float.parseFloat(point.substring(0, comma).trim()) * decor.getWidth();
            float y = Float.parseFloat(point.substring(comma + 1).trim()) * decor.getHeight();
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 1.0f, 1.0f, 0, 1.0f, 1.0f, touchscreen, 0);
                event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                decor.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    private static void saveThumbnail() {
        View decor = window.getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(320, Math.max(1, 320 * decor.getHeight() / decor.getWidth()), Bitmap.Config.ARGB_8888);
        PixelCopy.request(window, bitmap, new ThumbnailSaver(bitmap), handler);
    }

    // A kB field of /proc/self/status ("VmRSS:", "VmSwap:") in MB, 0 when unreadable.
    public static int readStatusMemoryMb(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String value = line.substring(key.length()).trim();
                    int space = value.indexOf(' ');
                    return (int) (Long.parseLong(space >= 0 ? value.substring(0, space) : value) / 1024L);
                }
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    // A trim request: runs MemoryTrimTask's trim off the main thread.
    public static void startTrim(int level, int rssBefore, boolean onScreen) {
        Thread thread = new Thread(new MemoryTrimTask(level, rssBefore, onScreen), "midnight-trim");
        thread.setDaemon(true);
        thread.start();
    }

}
