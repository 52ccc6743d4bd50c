package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyrivio.cloner.session.SessionHost;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * App helpers: starting the session host, the foreground check, saved games and their labels,
 * auto-tap points, key reminder state, stream closing, and the little-endian and zlib helpers of
 * the baseline-profile writer.
 */
public final class MidnightHelper {
    // Profile file versions and metadata versions, each three digits and a NUL.
    public static final byte[] profileVersionSectioned = {'0', '1', '5', 0};
    public static final byte[] profileVersionCompressed = {'0', '1', '0', 0};
    public static final byte[] profileVersionInterleaved = {'0', '0', '9', 0};
    public static final byte[] profileVersionInlineCaches = {'0', '0', '5', 0};
    public static final byte[] profileVersionPlain = {'0', '0', '1', 0};
    public static final byte[] metadataVersion1 = {'0', '0', '1', 0};
    public static final byte[] metadataVersion2 = {'0', '0', '2', 0};

    // Key reminder state: the next time the reminder may be checked, and a reminder is showing.
    public static volatile long nextReminderCheck;
    public static volatile boolean foregroundFlag;

    // "start all": the host watches the queued instances.
    public static void startHost(Context context) {
        startSessionHost(context);
    }

    public static void startSessionHost(Context context) {
        try {
            context.startService(new Intent(context, SessionHost.class));
        } catch (Throwable e) {
            Log.w("MidnightHost", "could not start the session host: " + e);
        }
    }

    // Midnight has a visible activity.
    public static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        try {
            ActivityManager.getMyMemoryState(info);
        } catch (Throwable e) {
            return false;
        }
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    // Closes c; a failure while closing after another failure is added to it as suppressed.
    public static void closeWithSuppressed(Closeable c, Throwable cause) {
        if (c == null) return;
        if (cause == null) {
            try {
                c.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            c.close();
        } catch (Throwable closeErr) {
            if (closeErr != cause) cause.addSuppressed(closeErr);
        }
    }

    // Saved games: their keys in "games", one a line, and user labels in "game_label_<key>".
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
    }

    private static LinkedHashSet<String> gameKeys(SharedPreferences prefs) {
        LinkedHashSet<String> keys = new LinkedHashSet<String>();
        for (String key : prefs.getString("games", "").split("\n")) {
            if (key.length() > 0) keys.add(key);
        }
        return keys;
    }

    public static ArrayList getGames(Context context) {
        ArrayList games = new ArrayList();
        for (String key : gameKeys(prefs(context))) {
            JoinTarget game = Theme.parseSavedEntry(key);
            if (game != null) games.add(game);
        }
        return games;
    }

    public static void addGame(Context context, JoinTarget target) {
        SharedPreferences prefs = prefs(context);
        LinkedHashSet<String> keys = gameKeys(prefs);
        if (keys.add(target.toKey())) {
            prefs.edit().putString("games", String.join("\n", keys)).apply();
        }
    }

    public static void removeGame(Context context, JoinTarget target) {
        SharedPreferences prefs = prefs(context);
        LinkedHashSet<String> keys = gameKeys(prefs);
        String key = target.toKey();
        keys.remove(key);
        prefs.edit().putString("games", String.join("\n", keys)).remove("game_label_" + key).apply();
    }

    // A blank label goes back to the Roblox name.
    public static void setGameLabel(Context context, JoinTarget target, String label) {
        String key = "game_label_" + target.toKey();
        String trimmed = label.trim();
        if (trimmed.length() == 0) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, trimmed).apply();
        }
    }

    // The user's label, else the game's name, else the target's summary; null without a target.
    public static String getGameLabel(Context context, JoinTarget target) {
        if (target == null) return null;
        String label = prefs(context).getString("game_label_" + target.toKey(), null);
        if (label != null) return label;
        if (target.placeId != null && target.shareUrl == null) {
            String name = GameNameCache.getGameName(target.placeId.longValue(), context);
            if (name != null) return name;
        }
        return target.describe();
    }

    // Auto-tap points: one a line in <filesDir>/autoclick/<instance>.conf.
    public static List<String> getAutoclickPoints(Context context, int instance) {
        ArrayList<String> points = new ArrayList<String>();
        File file = new File(context.getApplicationContext().getFilesDir(), "autoclick/" + instance + ".conf");
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().length() > 0) points.add(line.trim());
            }
        } catch (Throwable ignored) {
        }
        return points;
    }

    public static boolean hasAutoclickPoints(Context context, int instance) {
        return !getAutoclickPoints(context, instance).isEmpty();
    }

    public static String autoclickStatus(Context context, int instance) {
        int count = getAutoclickPoints(context, instance).size();
        return count == 0 ? "Auto-tap off" : "Auto-tap on \u00b7 " + count + (count == 1 ? " point" : " points");
    }

    // Banner heading for a key that ends soon; urgency 3 is under 6 h.
    public static String describeRemaining(int urgency, long secondsLeft) {
        long hours = secondsLeft / 3600L;
        String left = hours >= 1L ? hours + (hours == 1L ? " hour" : " hours") : Math.max(1L, secondsLeft / 60L) + " min";
        return (urgency >= 3 ? "Your key ends in " : "Your key ends in about ") + left;
    }

    // Little-endian integers of n bytes.
    public static long readLongLE(InputStream in, int n) throws IOException {
        byte[] bytes = readFully(in, n);
        long value = 0L;
        for (int i = 0; i < n; i++) {
            value |= (bytes[i] & 0xFFL) << (8 * i);
        }
        return value;
    }

    public static void writeLongLE(OutputStream out, long value, int n) throws IOException {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        out.write(bytes);
    }

    public static void writeShortLE(OutputStream out, int value) throws IOException {
        writeLongLE(out, value, 2);
    }

    public static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        int read = 0;
        while (read < n) {
            int count = in.read(bytes, read, n - read);
            if (count < 0) throw new IllegalStateException("Not enough bytes to read: " + n);
            read += count;
        }
        return bytes;
    }

    // Reads compressedSize bytes of zlib data that must inflate to exactly uncompressedSize bytes.
    public static byte[] inflateStream(InputStream in, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] result = new byte[uncompressedSize];
            inflater.setInput(readFully(in, compressedSize));
            int total = 0;
            while (!inflater.finished() && total < uncompressedSize) {
                int count = inflater.inflate(result, total, uncompressedSize - total);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                total += count;
            }
            if (total != uncompressedSize || !inflater.finished()) {
                throw new IllegalStateException("Inflated " + total + " bytes, expected " + uncompressedSize);
            }
            return result;
        } catch (java.util.zip.DataFormatException e) {
            throw new IllegalStateException(e.getMessage());
        } finally {
            inflater.end();
        }
    }

    public static byte[] deflate(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(out, deflater)) {
            zip.write(data);
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    public static long copyStream(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long total = 0L;
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
            total += count;
        }
        return total;
    }
}
