package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host side of the channel to the agent in each game process. Agents connect to the loopback port
 * written to files/midnight-agent.port (a TCP socket, which the device and the JVM host both have)
 * and say "H &lt;index&gt;" first; after that the host sends one-line commands
 * ("P" in Focus, "E" enter, "B &lt;code&gt;" key, "S &lt;base64&gt;" text, "F &lt;fps&gt;" frame
 * limit, "M &lt;level&gt;" trim memory) and the agent's lines go to StringTransform.
 */
public final class LogWriter {
    public static final String SOCKET_NAME = "midnight-agent";
    // One thread, so the writes to a socket keep their order.
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final HashMap<Integer, Socket> sockets = new HashMap<Integer, Socket>();
    // When the user last gave an instance input (elapsedRealtime).
    public static final Map<Integer, Long> lastTouchAt = new ConcurrentHashMap<Integer, Long>();
    // Receives (index, line) pairs from the agents.
    public static volatile Transform sink;
    private static Thread acceptThread;
    private static int port;

    public static void enqueue(int instance, String message) {
        executor.execute(() -> {
            Socket socket = sockets.get(instance);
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

    public static void markInput(int instance) {
        lastTouchAt.put(instance, SystemClock.elapsedRealtime());
    }

    public static void sendText(int instance, String text) {
        markInput(instance);
        enqueue(instance, "S " + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\n");
    }

    // Asks the instance's agent to trim its memory; level 3 also swaps out.
    public static void requestTrim(int instance, int level) {
        enqueue(instance, "M " + level + "\n");
    }

    // Starts the accept loop once and writes its port where agents look; a failure leaves the channel off.
    public static synchronized void start(Context context) {
        if (acceptThread != null && acceptThread.isAlive()) {
            writePort(context);
            return;
        }
        ServerSocket server;
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Throwable e) {
            Log.w("MidnightAgent", "agent channel unavailable: " + e);
            return;
        }
        port = server.getLocalPort();
        writePort(context);
        acceptThread = new Thread(() -> {
            while (true) {
                Socket socket;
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

    private static void writePort(Context context) {
        try {
            Files.write(portFile(context).toPath(), String.valueOf(port).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            Log.w("MidnightAgent", "agent channel unavailable: " + e);
        }
    }

    // Where agents find the channel's port.
    public static File portFile(Context context) {
        return new File(context.getFilesDir(), SOCKET_NAME + ".port");
    }

    // Reads the hello line, keeps the socket under its index and reads the rest of its lines.
    private static void register(Socket socket) {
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
            Socket old = sockets.put(index, socket);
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
