package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.R;
import com.cyrivio.cloner.adb.PairingReceiver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.net.ssl.SSLSocket;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.core.env.BEnvironment;

/**
 * Instances and their launch and stop, and the device's adb daemon. The instance list is the
 * "instances" count in the "midnight" preferences less the removed indexes; the shared constants
 * KIND_THREE (the instance-list lock), KIND_FOUR (the adb client), KIND_FIVE (the lazy-value
 * marker) and KIND_SIX (the unit result) are instances of this class, and kind 14 is the direct
 * executor.
 */
public final class AdbClient implements Executor {
    public static final AdbClient KIND_THREE = new AdbClient((byte) 3);
    public static final AdbClient KIND_FOUR = new AdbClient((byte) 4);
    public static final AdbClient KIND_FIVE = new AdbClient((byte) 5);
    public static final AdbClient KIND_SIX = new AdbClient((byte) 6);
    // The route of the last adb connection, shown in the diagnostics.
    public static volatile String adbRoute = "none";
    // The cause of the last failed check.
    public static volatile String adbFailure;

    public final byte kind;

    public AdbClient(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable command) {
        command.run();
    }

    @Override
    public final String toString() {
        return this.kind == 6 ? "kotlin.Unit" : "AdbClient(" + this.kind + ")";
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
    }

    // Indexes 0..instances-1 that were not removed, in order.
    public static ArrayList getActiveInstances(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int count = prefs.getInt("instances", 1);
        Set<Integer> removed = getRemovedInstances(prefs);
        ArrayList<Integer> active = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            if (!removed.contains(i)) active.add(i);
        }
        return active;
    }

    public static LinkedHashSet<Integer> getRemovedInstances(SharedPreferences prefs) {
        LinkedHashSet<Integer> removed = new LinkedHashSet<Integer>();
        for (String part : prefs.getString("removed_instances", "").split(",")) {
            if (part.length() > 0) removed.add(Integer.valueOf(part.trim()));
        }
        return removed;
    }

    // Stores the new count and the removed indexes below it.
    public static void trimRemovedInstances(SharedPreferences prefs, int count, Collection remaining) {
        StringBuilder sb = new StringBuilder();
        for (Object item : remaining) {
            int index = ((Number) item).intValue();
            if (index >= count) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(index);
        }
        prefs.edit().putInt("instances", count).putString("removed_instances", sb.toString()).apply();
    }

    /**
     * Starts pkg in the instance's engine user on its own screen when it has one. A target is sent
     * as a game link; Roblox without a target goes to the instance's saved target. Mask 4 means
     * the default package (Roblox), mask 8 the default target. Starting Roblox arms auto-rejoin for
     * the instance and counts as a launch for the session host; Roblox starts with the instance's
     * settings (InstanceConfig).
     */
    public static boolean launchInstance(Context context, int instance, String pkg, JoinTarget target, int mask) {
        if ((mask & 4) != 0) pkg = "com.roblox.client";
        if ((mask & 8) != 0) target = null;
        Context app = context.getApplicationContext();
        boolean roblox = pkg.equals("com.roblox.client");
        if (roblox && target == null) {
            Account account = new AccountVault(app).findByInstance(instance);
            target = Theme.parseSavedEntry(account != null ? account.target
                    : getPrefs(app).getString("target_" + instance, null));
        }
        BlackBoxCore core = BlackBoxCore.get();
        core.setLaunchDisplay(instance, VirtualDisplayManager.INSTANCE.prepareDisplay(app, instance));
        if (roblox) {
            InstanceConfig config = MidnightUi.loadPerformanceSettings(app, instance);
            VirtualDisplayManager.launchFps.put(instance, config.fpsCap);
            writeGameSettings(instance, config);
        }
        boolean launched;
        if (target != null) {
            launched = Theme.launchJoinTarget(target, instance, pkg);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            core.startActivity(intent, instance);
            launched = true;
        }
        if (roblox) {
            RejoinSettings.setArmed(app, instance, true);
            InstanceManager.markLaunched(instance, target != null);
        }
        Log.i("MidnightLaunch", "instance " + (instance + 1) + ": started " + pkg
                + (target != null ? " (" + target.describe() + ")" : ""));
        return launched;
    }

    // The game client reads its frame rate, graphics level and sound from this file in its data
    // folder when it starts.
    private static void writeGameSettings(int instance, InstanceConfig config) {
        File file = new File(BEnvironment.getDataFilesDir("com.roblox.client", instance), "appData/settings.txt");
        file.getParentFile().mkdirs();
        try {
            FileUtils.writeText(file, "fps=" + config.fpsCap + "\nquality=" + config.quality + "\nmute=" + config.mute + "\n");
        } catch (java.io.IOException e) {
            Log.w("MidnightLaunch", "instance " + (instance + 1) + ": settings not written: " + e);
        }
    }

    // Closing Roblox by hand disarms auto-rejoin for the instance.
    public static void stopInstance(Context context, String pkg, int instance) {
        if (pkg.equals("com.roblox.client")) {
            RejoinSettings.setArmed(context, instance, false);
            InstanceManager.dequeue(instance);
        }
        BlackBoxCore.get().stopPackage(pkg, instance);
        if (pkg.equals("com.roblox.client")) {
            InstanceManager.stateOf(instance).setState(InstanceStatus.STOPPED, "stopped");
        }
    }

    public static void ensurePairingChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel("pairing") == null) {
            manager.createNotificationChannel(new NotificationChannel("pairing", "Wireless debugging pairing", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static void showPairingNotification(Context context, String title, String text, boolean error, boolean done) {
        ensurePairingChannel(context);
        Notification.Builder builder = new Notification.Builder(context, "pairing")
                .setSmallIcon(R.drawable.ic_stat_midnight)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(done || error);
        // Until pairing is done the code is typed into the notification; PairingReceiver takes it.
        if (!done) {
            PendingIntent reply = PendingIntent.getBroadcast(context, 0, new Intent(context, PairingReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "Enter code", reply)
                    .addRemoteInput(new RemoteInput.Builder(PairingReceiver.KEY_CODE).setLabel("6-digit code").build()).build());
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, builder.build());
    }

    /** The stored performance profile, or null when none (or an unknown one) is stored. */
    public static PerformancePreset getPerfProfile(Context context) {
        String name = getPrefs(context).getString("perf_profile", null);
        if (name == null) return null;
        for (PerformancePreset preset : PerformancePreset.values()) {
            if (preset.name().equals(name)) return preset;
        }
        return null;
    }

    /** The last device check, or null before the first. */
    public static DeviceReport getPerfReport(Context context) {
        return DeviceReport.fromJson(getPrefs(context).getString("perf_report", null));
    }

    public static void savePerfReport(Context context, DeviceReport report) {
        getPrefs(context).edit().putString("perf_report", report.toJson()).apply();
    }

    /** The profile the setup screen recommends: Light below 4 GB or a modest speed, Smooth from 8 GB and a fast speed, else Balanced. */
    public static PerformancePreset classifyPerf(DeviceReport report) {
        if (report.totalRamMb < 4096 || report.multiScore < 800) return PerformancePreset.LIGHT;
        if (report.totalRamMb >= 8192 && report.multiScore >= 2000) return PerformancePreset.SMOOTH;
        return PerformancePreset.BALANCED;
    }

    /** How instance screens are set up: "auto", "root", "adb" or "wireless". */
    public static String getScreenRoute(Context context) {
        String route = getPrefs(context).getString("screen_route", "auto");
        return route != null ? route : "auto";
    }

    // adb wire protocol
    private static final int A_CNXN = 0x4e584e43;
    private static final int A_AUTH = 0x48545541;
    private static final int A_OPEN = 0x4e45504f;
    private static final int A_OKAY = 0x59414b4f;
    private static final int A_WRTE = 0x45545257;
    private static final int A_CLSE = 0x45534c43;
    private static final int A_STLS = 0x534c5453;

    /**
     * Runs a shell command on this device through the chosen screen route and returns its output, or null when
     * the route does not answer within timeoutMs; adbFailure then holds the cause. "root" runs it through su,
     * "adb" through the device's adb daemon on this device's loopback, port "adb_port" (default 5555), "wireless"
     * through wireless debugging once paired, and "auto" tries root, then adb, then wireless. With
     * waitForApproval, a first adb connection waits for the user to allow this key.
     */
    public final String execShell(Context context, String command, int timeoutMs, boolean waitForApproval) {
        String route = getScreenRoute(context);
        String[] routes = route.equals("root") || route.equals("adb") || route.equals("wireless") ? new String[]{route} : new String[]{"root", "adb", "wireless"};
        StringBuilder causes = new StringBuilder();
        for (String each : routes) {
            try {
                String reply = each.equals("root") ? runAsRoot(command, timeoutMs) : runOverAdb(context, each, command, timeoutMs, waitForApproval);
                Log.i("MidnightAdb", "check " + each + ": answered");
                return reply;
            } catch (Throwable e) {
                Log.i("MidnightAdb", "check " + each + ": not answering: " + e);
                String cause = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                // With "auto" the cause names each route in the order tried.
                causes.append(causes.length() > 0 ? "; " : "").append(each).append(": ").append(MainActivity.describeFailure(cause));
                adbFailure = routes.length == 1 ? cause : causes.toString();
            }
        }
        return null;
    }

    // su from the places Android keeps it.
    private static String runAsRoot(String command, int timeoutMs) throws Exception {
        for (String su : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (!new File(su).exists()) continue;
            Process process = new ProcessBuilder(su, "-c", command).redirectErrorStream(true).start();
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                process.destroy();
                throw new IOException("su timed out");
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            FileUtils.copyStream(process.getInputStream(), output, 8192);
            if (process.exitValue() != 0) throw new IOException("su refused (exit " + process.exitValue() + ")");
            adbRoute = "root";
            return output.toString("UTF-8");
        }
        throw new IOException("su not found");
    }

    // The adb protocol on this device's loopback: on the adb port, or on wireless debugging's port (found over
    // mDNS) once paired, where the device asks for TLS with the paired key.
    private static String runOverAdb(Context context, String route, String command, int timeoutMs, boolean waitForApproval) throws Exception {
        int port = getPrefs(context).getInt("adb_port", 5555);
        if (route.equals("wireless")) {
            if (!getPrefs(context).getBoolean("adb_paired", false)) throw new IOException("pair first");
            Integer found = AdbPairing.discoverService(context, "_adb-tls-connect._tcp", timeoutMs);
            if (found == null) throw new IOException("wireless debugging is off");
            port = found;
        }
        long deadline = System.currentTimeMillis() + timeoutMs;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            adbRoute = (route.equals("adb") ? "local:" : "wireless:") + port;
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            KeyPair key = loadKey(context);
            send(out, A_CNXN, 0x01000001, 256 * 1024, "host::\0".getBytes(StandardCharsets.UTF_8));
            boolean signed = false;
            while (true) {
                Object[] message = receive(in);
                int cmd = (Integer) message[0];
                if (cmd == A_CNXN) break;
                if (cmd == A_STLS) {
                    send(out, A_STLS, (Integer) message[1], 0, new byte[0]);
                    SSLSocket tls = (SSLSocket) AdbPairing.tlsContext(context).getSocketFactory().createSocket(socket, "127.0.0.1", port, true);
                    tls.startHandshake();
                    out = tls.getOutputStream();
                    in = new DataInputStream(tls.getInputStream());
                    continue;
                }
                if (cmd != A_AUTH) throw new IOException("unexpected answer");
                if (System.currentTimeMillis() > deadline) throw new IOException("timed out");
                if (!signed) {
                    signed = true;
                    send(out, A_AUTH, 2, 0, sign(key.getPrivate(), (byte[]) message[3]));
                } else {
                    if (!waitForApproval) throw new IOException("this key is not allowed yet");
                    send(out, A_AUTH, 3, 0, publicKeyBytes((RSAPublicKey) key.getPublic()));
                    socket.setSoTimeout((int) Math.max(1000L, deadline - System.currentTimeMillis()));
                }
            }
            send(out, A_OPEN, 1, 0, ("shell:" + command + "\0").getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (System.currentTimeMillis() < deadline) {
                Object[] message = receive(in);
                int cmd = (Integer) message[0];
                if (cmd == A_WRTE) {
                    output.write((byte[]) message[3]);
                    send(out, A_OKAY, 1, (Integer) message[1], new byte[0]);
                } else if (cmd == A_CLSE) {
                    return output.toString("UTF-8");
                }
            }
            throw new IOException("timed out");
        }
    }

    private static void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws java.io.IOException {
        int sum = 0;
        for (byte b : data) sum += b & 0xFF;
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command);
        out.write(header.array());
        out.write(data);
        out.flush();
    }

    // {command, arg0, arg1, payload}
    private static Object[] receive(DataInputStream in) throws java.io.IOException {
        byte[] raw = new byte[24];
        in.readFully(raw);
        ByteBuffer header = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        int command = header.getInt();
        int arg0 = header.getInt();
        int arg1 = header.getInt();
        int length = header.getInt();
        byte[] data = new byte[length];
        in.readFully(data);
        return new Object[]{command, arg0, arg1, data};
    }

    // The RSA key this app uses with adb, kept in files/adbkey.
    static synchronized KeyPair loadKey(Context context) throws Exception {
        File file = new File(context.getApplicationContext().getFilesDir(), "adbkey");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (file.isFile()) {
            PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(file.toPath())));
            java.security.interfaces.RSAPrivateCrtKey crt = (java.security.interfaces.RSAPrivateCrtKey) privateKey;
            return new KeyPair(factory.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())), privateKey);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Files.write(file.toPath(), pair.getPrivate().getEncoded());
        return pair;
    }

    // adb signs the token as a SHA-1 digest: PKCS#1 v1.5 padding of the DigestInfo prefix and token.
    private static byte[] sign(PrivateKey key, byte[] token) throws Exception {
        byte[] prefix = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        byte[] digestInfo = new byte[prefix.length + token.length];
        System.arraycopy(prefix, 0, digestInfo, 0, prefix.length);
        System.arraycopy(token, 0, digestInfo, prefix.length, token.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(digestInfo);
    }

    // The public key in adb's format: word count, n0inv, modulus, R^2 mod n, exponent; base64.
    static byte[] publicKeyBytes(RSAPublicKey key) {
        int words = 2048 / 32;
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        BigInteger n = key.getModulus();
        BigInteger rr = BigInteger.ONE.shiftLeft(4096).mod(n);
        long n0inv = r32.subtract(n.mod(r32).modInverse(r32)).longValue();
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + words * 4 * 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(words).putInt((int) n0inv);
        for (int i = 0; i < words; i++) buffer.putInt(n.shiftRight(32 * i).intValue());
        for (int i = 0; i < words; i++) buffer.putInt(rr.shiftRight(32 * i).intValue());
        buffer.putInt(key.getPublicExponent().intValue());
        String text = Base64.encodeToString(buffer.array(), Base64.NO_WRAP) + " midnight@android\0";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
