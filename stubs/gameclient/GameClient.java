// Stands in for the game client app (com.roblox.client) that the engine runs in an instance: it writes the
// log lines the app reads to the instance's appData/logs file and to the feed that stubs/logcat prints, and
// what reaches it from the app's agent (input on its window, frame limits).
package gameclient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.core.env.BEnvironment;

public final class GameClient {
    public static final String PACKAGE = "com.roblox.client";
    public static final String VERSION = "2.650.704";
    /** Pause between the steps of a start or a join. */
    public static volatile long stepMillis = 1000L;

    private static final Map<Integer, GameClient> clients = new HashMap<>();
    private static final Map<Integer, Boolean> signedOut = new HashMap<>();
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gameclient");
        t.setDaemon(true);
        return t;
    });

    static {
        feed().deleteOnExit();
    }

    public final int user;
    public final int pid;
    public final File logFile;
    public volatile Long placeId;
    public volatile boolean inGame;
    private volatile boolean alive = true;
    private Dialog screen;
    private String frameLimit = "";

    private GameClient(int user, int pid) {
        this.user = user;
        this.pid = pid;
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
        File logs = new File(BEnvironment.getDataFilesDir(PACKAGE, user), "appData/logs");
        logs.mkdirs();
        this.logFile = new File(logs, VERSION.replace('.', '_') + "_" + stamp.format(new Date()) + "_Player_"
                + Integer.toHexString(pid).toUpperCase(Locale.US) + "_last.log");
    }

    /** The feed stubs/logcat prints: one per JVM, named after its pid (the script's parent). */
    public static File feed() {
        String env = System.getenv("LOGCAT_FEED");
        if (env != null && !env.isEmpty()) {
            return new File(env);
        }
        String tmp = System.getenv("TMPDIR");
        return new File(tmp != null && !tmp.isEmpty() ? tmp : "/tmp",
                "gameclient-logcat-" + ProcessHandle.current().pid() + ".feed");
    }

    /** Called by the engine when it starts the client's process in an instance. */
    public static void start(int user, int pid, Intent intent) {
        GameClient client = new GameClient(user, pid);
        synchronized (clients) {
            GameClient old = clients.put(user, client);
            if (old != null) {
                old.alive = false;
            }
        }
        client.log("rbx.main", "App started, version " + VERSION);
        client.logSettings();
        client.later(1, client::paceFrames);
        Long place = placeOf(intent);
        client.later(1, () -> {
            boolean loggedIn = !Boolean.TRUE.equals(signedOut.get(user));
            client.log("Roblox", "navigateToMainScreen: IsLoggedIn = " + loggedIn);
            if (loggedIn && place != null) {
                client.join(place);
            }
        });
    }

    /** Called by the engine when an intent reaches the running client (a game link). */
    public static void newIntent(int user, Intent intent) {
        GameClient client = get(user);
        Long place = placeOf(intent);
        if (client != null && place != null && !Boolean.TRUE.equals(signedOut.get(user))) {
            if (client.inGame) {
                client.log("Roblox", "Ending game session with place ID " + client.placeId);
            }
            client.join(place);
        }
    }

    /** Called by the engine when it stops the client's process. */
    public static void stop(int user) {
        synchronized (clients) {
            GameClient client = clients.remove(user);
            if (client != null) {
                client.alive = false;
            }
        }
    }

    public static void stopAll() {
        synchronized (clients) {
            for (GameClient client : clients.values()) {
                client.alive = false;
            }
            clients.clear();
        }
    }

    public static GameClient get(int user) {
        synchronized (clients) {
            return clients.get(user);
        }
    }

    /** The client's account state in an instance: signed out clients stay on the home screen. */
    public static void setSignedIn(int user, boolean signedIn) {
        signedOut.put(user, !signedIn);
    }

    /** The game server drops the instance's client with the given reason (273: joined from another device). */
    public static void disconnect(int user, int reason) {
        GameClient client = get(user);
        if (client != null) {
            client.inGame = false;
            client.log("Roblox", "Disconnect reason received: " + reason);
            client.log("Roblox", "Client:Disconnect");
        }
    }

    /** The instance's client leaves its game and goes back to the home screen. */
    public static void leaveGame(int user) {
        GameClient client = get(user);
        if (client != null && client.inGame) {
            client.inGame = false;
            client.log("Roblox", "Ending game session with place ID " + client.placeId);
            client.log("Roblox", "navigateToMainScreen: IsLoggedIn = true");
        }
    }

    /** The game teleports the instance's client to another place. */
    public static void teleport(int user, long toPlace) {
        GameClient client = get(user);
        if (client != null && client.inGame) {
            client.log("Roblox", "UgcExperienceController: doTeleport");
            client.join(toPlace);
        }
    }

    /** The instance's client process dies. */
    public static void crash(int user) {
        GameClient client = get(user);
        if (client != null) {
            client.log("Roblox", "Fatal signal 11 (SIGSEGV)");
            BlackBoxCore.get().stopPackage(PACKAGE, user);
        }
    }

    static Long placeOf(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.isHierarchical()) {
            return null;
        }
        for (String name : data.getQueryParameterNames()) {
            if (name.equalsIgnoreCase("placeId")) {
                try {
                    return Long.parseLong(data.getQueryParameter(name));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Reads the settings the app writes to appData/settings.txt and logs what the client runs with. */
    private void logSettings() {
        Properties settings = new Properties();
        try (Reader in = new FileReader(new File(BEnvironment.getDataFilesDir(PACKAGE, user), "appData/settings.txt"))) {
            settings.load(in);
        } catch (IOException ignored) {
        }
        Point size = new Point();
        display().getRealSize(size);
        log("rbx.main", "Settings: " + settings.getProperty("fps", "30") + " fps, graphics level "
                + settings.getProperty("quality", "1") + ", sound " + ("true".equals(settings.getProperty("mute")) ? "off" : "on")
                + ", screen " + size.x + "x" + size.y + (size.x > size.y ? " landscape" : " portrait"));
    }

    private void join(long place) {
        placeId = place;
        inGame = false;
        log("Roblox", "Joining game '" + UUID.randomUUID() + "' place " + place);
        later(1, () -> log("Roblox", "Server RobloxGitHash: 5a1f3e2c"));
        later(2, () -> {
            if (placeId != null && placeId == place) {
                inGame = true;
                log("rbx.game.callback", "gameLoadedCallback() " + place);
            }
        });
    }

    /**
     * The client's window on its instance's screen (the engine's launch display), laid out at that screen's
     * size and drawn nowhere; each key and tap that reaches it is logged. On the main thread.
     */
    public synchronized Window window() {
        if (screen == null) {
            Context context = BlackBoxCore.getContext();
            Display display = display();
            screen = new Dialog(context.createDisplayContext(display)) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {
                        log("Roblox", "input text \"" + event.getCharacters() + "\"");
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        log("Roblox", "input key " + event.getKeyCode());
                    }
                    return true;
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        log("Roblox", String.format(Locale.US, "input tap %.0f,%.0f", event.getX(), event.getY()));
                    }
                    return true;
                }
            };
            screen.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View picture = new View(screen.getContext());
            picture.setBackgroundColor(0xFF2E7D32);
            screen.setContentView(picture);
            Point size = new Point();
            display.getRealSize(size);
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, size.x, size.y);
        }
        return screen.getWindow();
    }

    /** The instance's screen: the engine's launch display, or the device's own. */
    private Display display() {
        DisplayManager displays = BlackBoxCore.getContext().getSystemService(DisplayManager.class);
        Display display = displays.getDisplay(BlackBoxCore.get().getLaunchDisplay(user));
        return display != null ? display : displays.getDisplay(Display.DEFAULT_DISPLAY);
    }

    /** Paces its frames by the limit in the host's live/<user>.fl, as the engine does in the game's process. */
    private void paceFrames() {
        String limit;
        try {
            limit = new String(Files.readAllBytes(new File(BlackBoxCore.getContext().getFilesDir(), "live/" + user + ".fl").toPath())).trim();
        } catch (IOException e) {
            limit = "";
        }
        if (!limit.equals(frameLimit)) {
            frameLimit = limit;
            log("Roblox", limit.isEmpty() || limit.equals("0") ? "frame limit off" : "frame limit " + limit + " fps");
        }
        later(1, this::paceFrames);
    }

    private void later(int steps, Runnable step) {
        clock.schedule(() -> {
            if (alive) {
                step.run();
            }
        }, steps * stepMillis, TimeUnit.MILLISECONDS);
    }

    private synchronized void log(String tag, String message) {
        if (!alive) {
            return;
        }
        Date now = new Date();
        SimpleDateFormat fileTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        fileTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        String feedLine = String.format(Locale.US, "%s %5d %5d I %-8s: %s",
                new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now), pid, pid, tag, message);
        String fileLine = fileTime.format(now) + ",0.000000,0," + pid + " [FLog::Output] " + message;
        append(logFile, fileLine);
        synchronized (GameClient.class) {
            append(feed(), feedLine);
        }
    }

    private static void append(File file, String line) {
        try (Writer out = new FileWriter(file, true)) {
            out.write(line);
            out.write('\n');
        } catch (IOException ignored) {
        }
    }
}
