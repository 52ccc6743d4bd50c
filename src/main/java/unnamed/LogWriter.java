package unnamed;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host side of the channel to the agent in each game process. Agents connect to the local socket
 * "midnight-agent" and say "H &lt;index&gt;" first; after that the host sends one-line commands
 * ("P" in Focus, "E" enter, "B &lt;code&gt;" key, "S &lt;base64&gt;" text, "F &lt;fps&gt;" frame
 * limit, "M &lt;level&gt;" trim memory) and the agent's lines go to StringTransform.
 */
public final class LogWriter {
    public static final String SOCKET_NAME = "midnight-agent";
    // One thread, so the writes to a socket keep their order.
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final HashMap<Integer, LocalSocket> sockets = new HashMap<Integer, LocalSocket>();
    // When the user last gave an instance input (elapsedRealtime).
    public static final Map<Integer, Long> lastTouchAt = new ConcurrentHashMap<Integer, Long>();
    // Receives (index, line) pairs from the agents.
    public static volatile Transform sink;
    private static Thread acceptThread;

    public static void enqueue(int instance, String message) {
        executor.execute(() -> {
            LocalSocket socket = sockets.get(instance);
            if (socket == null) return;
            try {
                OutputStream out = socket.getOutputStream();
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Throwable e) {
                Log.w("MidnightAgent", "instance " + (instance + 1) + ": send failed: " + e);
                new SocketHandler(instance, socket).run();
            }
        });
    }

    public static void markStart(int instance) {
        lastTouchAt.put(instance, SystemClock.elapsedRealtime());
    }

    public static void logBase64(int instance, String text) {
        markStart(instance);
        enqueue(instance, "S " + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\n");
    }

    // Asks the instance's agent to trim its memory; level 3 also swaps out.
    public static void logTime(int instance, int level) {
        enqueue(instance, "M " + level + "\n");
    }

    // Starts the accept loop once; a failure leaves the channel off.
    public static synchronized void start() {
        if (acceptThread != null && acceptThread.isAlive()) return;
        LocalServerSocket server;
        try {
            server = new LocalServerSocket(SOCKET_NAME);
        } catch (Throwable e) {
            Log.w("MidnightAgent", "agent channel unavailable: " + e);
            return;
        }
        acceptThread = new Thread(() -> {
            while (true) {
                LocalSocket socket;
                try {
                    socket = server.accept();
                } catch (Throwable e) {
                    Log.w("MidnightAgent", "agent channel stopped: " + e);
                    return;
                }
                new Thread(() -> register(socket), "midnight-agent-conn").start();
            }
        }, "midnight-agent-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    // Reads the hello line, keeps the socket under its index and reads the rest of its lines.
    private static void register(LocalSocket socket) {
        int instance;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String hello = reader.readLine();
            instance = hello != null && hello.startsWith("H ") ? Integer.parseInt(hello.substring(2).trim()) : -1;
        } catch (Throwable e) {
            instance = -1;
        }
        if (instance < 0) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
            return;
        }
        int index = instance;
        executor.execute(() -> {
            LocalSocket old = sockets.put(index, socket);
            if (old != null && old != socket) {
                try {
                    old.close();
                } catch (Throwable ignored) {
                }
            }
        });
        new SocketHandler(socket, instance).run();
    }
}
