/*
 * Keeps a device-bound licence key usable: it stores the server's signed key record in an
 * encrypted file, checks it each time the app opens, renews it in the background, and closes the
 * app once the record stops being valid. All state lives in static fields guarded by `lock`.
 * `loadState` fills them lazily, once per process, and every public query calls it first. Server
 * replies from `fetchKey` must pass `verifySignedBody`, which checks the embedded EC public key,
 * the device hash and an echoed nonce, before `applyKeyResponse` stores them through `saveState`
 * using an AndroidKeyStore AES-GCM key. `checkStatus` ties these together: reminders, the block
 * check, renewal or pulse threads gated by atomic flags, and `closeLicense` when blocked.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppState2 {
    /**
     * Matches keys of the form MN-H- followed by four dash-separated groups of five uppercase hex
     * digits, anchored at both ends.
     */
    public static final Regex keyPattern = new Regex("^MN-H-[0-9A-F]{5}-[0-9A-F]{5}-[0-9A-F]{5}-[0-9A-F]{5}$");
    /**
     * Exactly six uppercase hex digits; `parseKey` replaces a server device id that fails this
     * with an empty string.
     */
    public static final Regex deviceIdPattern = new Regex("^[0-9A-F]{6}$");
    /**
     * Monitor for `state`, `stateLoaded` and `currentKey`; methods that read or replace them hold
     * it, and Java monitors are reentrant, so nested `loadState` calls under it are fine.
     */
    public static final Object lock = new Object();
    /**
     * In-memory copy of the decrypted state file; `saveState` and `loadState` replace the whole
     * object rather than editing fields.
     */
    public static ReportPayload state = new ReportPayload(null, null, null, 0, 0, null, 63);
    /**
     * Set at the start of the first `loadState` call, so the file is read at most once per
     * process, even when that read fails.
     */
    public static boolean stateLoaded;
    /**
     * Key record parsed from a verified body; null means there is no usable key and
     * `getBlockReason` blocks.
     */
    public static KeyRecord currentKey;

    /**
     * One-shot guard: the first `closeLicense` call flips it, and every later call returns at
     * once.
     */
    public static final AtomicBoolean closing = new AtomicBoolean(false);
    /**
     * These two flags are set before a renewal or pulse thread starts, and while either is true no
     * second thread of that kind starts; this class never clears them.
     */
    public static final AtomicBoolean renewing = new AtomicBoolean(false);
    public static final AtomicBoolean pulsing = new AtomicBoolean(false);
    /**
     * Attempt counter read and incremented by each `nextRetryDelay` call, which drives the
     * backoff.
     */
    public static volatile int retryCount;
    /**
     * Both deadlines are compared with `SystemClock.elapsedRealtime` millis, so wall-clock changes
     * do not move them.
     */
    public static volatile long nextRenewAt;
    public static volatile long nextPulseAt;
    /**
     * Makes `getDeviceLabel` queue its forced renewal at most once per process; nothing here
     * resets it.
     */
    public static volatile boolean renewQueued;

    /**
     * Local wall-clock Unix seconds; callers add `state.offset` to turn it into server time.
     */
    public static long nowSeconds() { return System.currentTimeMillis() / 1000L; }

    /** True when a key is loaded and nothing blocks it right now. */
    public static boolean isLicensed(Context context) {
        // Takes the lock so the lazy load and the block check see one consistent `state` and
        // `currentKey`.
        synchronized (lock) {
            loadState(context);
            return (currentKey != null) && (getBlockReason(nowSeconds()) == null);
        }
    }

    /** Why this device is blocked (null = it isn't). */
    public static String getBlockReason(long now) {
        // Checks run in a fixed order (no key, clock rollback, buyer expiry, missed check-in), so
        // the first message that applies wins.
        KeyRecord key = currentKey;
        if (key == null) return "Enter your key to continue.";
        // `offset` is server time minus local time at the last accepted reply: with local 4900 and
        // server 5000, the offset is 100, so a local now of 6000 reads as server 6100.
        long serverNow = now + state.offset;
        // Refuse to go backwards: if the clock jumps back, the key stops working until it's fixed.
        if (now < state.maxWall - 600) return "This device's clock was changed. Connect to the internet to check your key again.";
        // A buyer expiry of 0 means a lifetime key, so only a positive value can expire.
        if (key.keyExpiresAt > 0 && key.keyExpiresAt <= serverNow) return "Your key has expired.";
        // `expiresAt` is the server's check-in deadline, separate from the buyer expiry; reaching
        // it in server time blocks until a renewal stores a later one.
        if (serverNow >= key.expiresAt) return "Midnight could not check your key for 48 hours. Connect to the internet to continue.";
        return null;
    }

    /**
     * Expiry info for the active key: its expiry in server time, that expiry as local wall-clock millis,
     * and the seconds left. Null when there's no key or the key is lifetime.
     */
    public static KeyInfo getReminderInfo(Context context) {
        synchronized (lock) {
            loadState(context);
            KeyRecord key = currentKey;
            // Lifetime keys (expiry 0) get no reminder, so callers treat null as "nothing to
            // remind".
            if (key == null || key.keyExpiresAt == 0L) return null;
            long serverNow = nowSeconds() + state.offset;
            long remaining = key.keyExpiresAt - serverNow;
            // The local time converts back by removing the offset: a server expiry of 10000 with
            // offset 100 gives local 9900 seconds, or 9900000 millis.
            return new KeyInfo(key.keyExpiresAt, (key.keyExpiresAt - state.offset) * 1000L, remaining);
        }
    }

    // ---- the app-open check ----

    /**
     * Runs the key checks: may remind about an expiring key, starts a renewal or pulse in the background,
     * and closes the app if the key is no longer valid.
     */
    public static ResultCode checkStatus(Context context) {
        // Key reminder, checked at most once a minute: notify while the key's expiry is near.
        long elapsed = SystemClock.elapsedRealtime();
        // Throttled by the monotonic clock: after a check, the next can run only 60000 ms later,
        // whatever the wall clock does.
        if (elapsed >= MidnightHelper.nextReminderCheck) {
            MidnightHelper.nextReminderCheck = elapsed + 60000L;
            try {
                Context app = context.getApplicationContext();
                SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
                // The stored value has the form "expiry:tier" and records which expiry was last
                // notified and at what level.
                String remindedKey = prefs.getString("key_reminded", null);
                KeyInfo info = getReminderInfo(app);
                // Reminder level by time left: 3 within 6 hours, 2 within a day, 1 within two days.
                int level = 0;
                // Expired keys (remaining ≤ 0) get level 0 here; `getBlockReason` handles them
                // instead.
                if (info != null && info.remaining > 0L) {
                    // 21600 s is 6 h, 86400 s is 24 h, and 172800 s is 48 h; for example, 30000 s
                    // left is above 21600 but within 86400, so the level is 2.
                    if (info.remaining <= 21600L) {
                        level = 3;
                    } else if (info.remaining <= 86400L) {
                        level = 2;
                    } else if (info.remaining <= 172800L) {
                        level = 1;
                    }
                }
                // A null info or level 0 means no reminder is due, so any earlier marker and its
                // notification are removed.
                if (info == null || level == 0) {
                    // Not close to expiry → nothing to remind; clear any stale notification.
                    if (remindedKey != null) {
                        prefs.edit().remove("key_reminded").apply();
                        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels notification id 4107, the reminder notification this check
                        // manages.
                        manager.cancel(4107);
                    }
                } else {
                    // Parses both halves of the "expiry:tier" marker; a missing marker gives null,
                    // so lastTier defaults to 0 below.
                    Long lastNotifiedExpiry = remindedKey == null ? null : NumberParser.parseLongRadix(10, StringUtils.substringBefore(':', remindedKey));
                    Integer parsedTier = remindedKey == null ? null : NumberParser.parseInt(StringUtils.substringAfter(':', remindedKey));
                    int lastTier = parsedTier == null ? 0 : parsedTier;
                    long buyCompare = info.expiryUnix;
                    // A reminder is skipped only when it is for the same expiry at an equal or
                    // higher tier: a marker "10000:1" with level 3 fires again, while "10000:3"
                    // with level 2 does not.
                    boolean sameLevel =
                            lastNotifiedExpiry != null && lastNotifiedExpiry.longValue() == buyCompare && lastTier >= level;
                    // `foregroundFlag` is set before the thread starts, so a later check that runs
                    // while it is set starts no second reminder thread.
                    if (!sameLevel && !MidnightHelper.foregroundFlag) {
                        MidnightHelper.foregroundFlag = true;
                        // The reminder work runs off the calling thread at minimum priority so the
                        // open-time check does not wait on it.
                        Thread reminderThread = new Thread(new KeyReminderTask(app, level, info, prefs), "midnight-key-remind");
                        reminderThread.setPriority(Thread.MIN_PRIORITY);
                        reminderThread.start();
                    }
                }
            } catch (Throwable t) {
                // Any reminder failure is only logged; the licence check below runs regardless.
                Log.w("MidnightKey", "key reminder check failed: " + t.getClass().getSimpleName());
            }
        }

        String reason;
        // The block reason is computed under the lock, but closing happens after the lock is
        // released.
        synchronized (lock) {
            loadState(context);
            KeyRecord current = currentKey;
            // NONE is returned when no key has been entered; this differs from CLOSING, which
            // means a key was present but is now blocked.
            if (current == null) return ResultCode.NONE;
            long now = nowSeconds();
            reason = getBlockReason(now);
            if (reason == null) {
                // Moves the rollback baseline forward at most once per 600 s of local progress,
                // which limits file writes; offset, key and signature are kept.
                if (now > state.maxWall + 600) {
                    saveState(context, new ReportPayload(state.key, state.body, state.sig, state.offset, now, state.reason));
                }
                // Renews once the record is an hour old in server time (iat in server seconds);
                // otherwise it only sends a pulse, rate-limited by `nextPulseAt`.
                if ((now + state.offset - current.issuedAt) >= 3600) {
                    renewKey(context, current.key, false);
                } else if (SystemClock.elapsedRealtime() >= nextPulseAt) {
                    // compareAndSet lets only one pulse thread run at a time, even when several
                    // checks overlap.
                    if (pulsing.compareAndSet(false, true)) {
                        Context appContext = context.getApplicationContext();
                        String k = current.key;
                        new Thread(new ServerCallTask(appContext, k, (byte)1), "midnight-pulse").start();
                    }
                }
            }
        }
        // A non-null reason means `getBlockReason` failed, so the app is closed and the caller
        // gets CLOSING.
        if (reason != null) {
            closeLicense(context, reason);
            return ResultCode.CLOSING;
        }
        return ResultCode.OK;
    }

    /**
     * Drops the active key, saves the reason, and closes the app on a background thread.
     * Runs at most once.
     */
    public static void closeLicense(Context context, String reason) {
        // compareAndSet makes the close path run once per process, even when called from several
        // threads.
        if (!closing.compareAndSet(false, true)) return;
        Context appContext = context.getApplicationContext();
        Log.i("MidnightKey", "closing: key is no longer valid");
        synchronized (lock) {
            loadState(context);
            // Clears the in-memory key first, so any check that runs after this sees no key at
            // once.
            currentKey = null;
            // Keeps the entered key but drops the signed body and signature, so the next
            // `loadState` finds no record to verify; offset and maxWall reset to 0 and the reason
            // is kept for display.
            saveState(appContext, new ReportPayload(state.key, null, null, 0, 0, reason, 30));
        }
        // The close action runs on its own thread using the application context, so it does not
        // hold the lock or tie up the caller's context.
        new Thread(new ActionRunnable(appContext, (byte)1), "midnight-close").start();
    }

    public static String getStoredKey(Context context) {
        synchronized (lock) {
            loadState(context);
            return state.key;
        }
    }

    /**
     * The text to show for the active key without fully exposing it: its first 5 characters, a
     * placeholder for the middle, and its last 5 characters, plus what the key is tied to. Null when
     * there's no key.
     */
    public static Pair getKeyDisplay(Context context) {
        synchronized (lock) {
            loadState(context);
            KeyRecord key = currentKey;
            if (key == null) return null;
            // For a key that matches `keyPattern`, the first five characters are the fixed "MN-H-"
            // prefix and the last five are the final hex group.
            String primary = StringUtils.take(5, key.key) + "•••••-…-" + StringUtils.takeLast(5, key.key);
            // A buyer expiry of 0 shows as lifetime; otherwise the Unix seconds are turned into
            // millis for `Date` and formatted in the device's locale.
            String secondary = (key.keyExpiresAt == 0L ? "Lifetime key"
                    : "Expires " + DateFormat.getDateTimeInstance().format(new Date(key.keyExpiresAt * 1000L)))
                    + " · locked to this device";
            return new Pair(primary, secondary);
        }
    }

    /**
     * A short, non-identifying name for THIS device, from the id the server recorded. If no id is recorded
     * yet, it reports `null` and, once, re-submits the stored key in the background to fetch the id.
     */
    public static String getDeviceLabel(Context context) {
        synchronized (lock) {
            loadState(context);
            KeyRecord key = currentKey;
            if (key == null) return null;
            // The id comes only from a verified record, and `parseKey` has already reduced it to
            // six hex digits or an empty string.
            if (key.deviceId.length() > 0) return "Device " + key.deviceId;
            // Waits until the record is at least 600 s old in server time before forcing a renewal
            // to fetch the missing id, and does this once per process because of `renewQueued`.
            if (!renewQueued && (nowSeconds() + state.offset - key.issuedAt) >= 600) {
                renewQueued = true;
                renewKey(context, key.key, true);
            }
            return null;
        }
    }

    /**
     * A hashed id for this device: from ANDROID_ID when it's usable, else from a random id kept in the
     * app's files (created on first use).
     */
    public static String getDeviceId(Context context) {
        // The same value `Settings.Secure.ANDROID_ID` names; it can be null or unusable, which the
        // fallback below covers.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (androidId != null) {
            // Blank ids, a known shared id and all-zero ids are not usable.
            boolean usable = false;
            // The id is usable only when it is not blank, not the listed shared value, and has at
            // least one non-'0' character.
            if (!StringUtils.isBlank(androidId) && !androidId.equals("9774d56d682e549c")) {
                for (int index = 0; index < androidId.length(); index++) {
                    if (androidId.charAt(index) != '0') {
                        usable = true;
                        break;
                    }
                }
            }
            if (usable) {
                // Result is "a:" plus the first 40 hex characters of SHA-256 over a fixed prefix
                // and the raw id, 42 characters in all, so the raw id is never sent.
                return "a:".concat(StringUtils.take(40, sha256Hex("midnight-device|".concat(androidId))));
            }
        }
        // Fallback id file, shared by the read below and the write after generation so later calls
        // hash the same value.
        File file = new File(context.getFilesDir(), "license/device");
        String stored;
        try {
            // A missing or unreadable file falls through to generating a new id.
            stored = StringUtils.trim(FileUtils.readText(file)).toString();
        } catch (Throwable t) {
            stored = null;
        }
        if (stored != null && stored.length() > 0) {
            return "a:".concat(StringUtils.take(40, sha256Hex("midnight-device|".concat(stored))));
        }
        // 16 random bytes become 32 lowercase hex characters; `%02x` on a negative byte adds 256
        // first, so each byte gives exactly two characters.
        byte[] randomBytes = new byte[16];
        new SecureRandom().nextBytes(randomBytes);
        StringBuilder builder = new StringBuilder();
        for (byte bb : randomBytes) builder.append(String.format("%02x", bb));
        String generated = builder.toString();
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try {
            FileUtils.writeText(file, generated);
        } catch (Throwable t) {
            // best effort: the id is still used for this call
        }
        return "a:".concat(StringUtils.take(40, sha256Hex("midnight-device|".concat(generated))));
    }

    // ---- internals ----

    public static void loadState(Context context) {
        // A state read that failed is not retried in this process, because the flag is set before
        // reading.
        if (stateLoaded) return;
        stateLoaded = true;
        JSONObject o;
        try {
            // File layout: a 12-byte GCM IV followed by the ciphertext with its 128-bit tag, as
            // written by `saveState`.
            java.io.File file = new java.io.File(context.getFilesDir(), "license/state.bin");
            byte[] data = FileUtils.readBytes(file);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is `Cipher.DECRYPT_MODE`; the IV is read from the first 12 bytes of the file.
            cipher.init(2, getOrCreateKey(), new GCMParameterSpec(128, data, 0, 12));
            // GCM checks the tag here, so a changed or truncated file, or a lost keystore key,
            // throws and the state counts as empty.
            byte[] plain = cipher.doFinal(data, 12, data.length - 12);
            String json = new String(plain, StandardCharsets.UTF_8);
            o = new JSONObject(json);
        } catch (Throwable t) {
            o = null;
        }
        // With no readable file, `state` keeps its default and `currentKey` stays as it was.
        if (o == null) return;
        String keyStr = o.optString("key");
        if (keyStr.length() == 0) keyStr = null;
        String bodyStr = o.optString("body");
        if (bodyStr.length() == 0) bodyStr = null;
        String sigStr = o.optString("sig");
        if (sigStr.length() == 0) sigStr = null;
        long offset = o.optLong("offset");
        long maxWall = o.optLong("maxWall");
        String reason = o.optString("reason");
        if (reason.length() == 0) reason = null;
        // `optString` returns "" for missing fields, which the checks above turn into null.
        state = new ReportPayload(keyStr, bodyStr, sigStr, offset, maxWall, reason);
        // The stored body is checked again on each load: the signature and device hash must still
        // match, or no key is set.
        if (bodyStr != null && sigStr != null) {
            // Verification binds the record to this device, so a state file copied from another
            // device fails here.
            JSONObject signed = verifySignedBody(bodyStr, sigStr, context);
            KeyRecord parsedCurrent = null;
            if (signed != null) {
                if (!signed.optBoolean("ok")) {
                    signed = null;
                }
                if (signed != null) {
                    try {
                        parsedCurrent = parseKey(signed);
                    } catch (Throwable t) {
                        // an incomplete record counts as no key
                    }
                }
            }
            // Set only when both signed parts exist; a record with ok false, or one missing
            // required fields, yields null.
            currentKey = parsedCurrent;
        }
    }

    public static KeyRecord parseKey(JSONObject keyData) throws JSONException {
        // key, iat and exp are required and throw `JSONException` when absent; keyExp defaults to
        // 0, which means lifetime.
        String key = keyData.getString("key");
        long issuedAt = keyData.getLong("iat");
        long expiresAt = keyData.getLong("exp");
        long buyerExpiry = keyData.optLong("keyExp", 0L);
        String did = keyData.optString("did");
        // An absent or malformed device id becomes "" so `getDeviceLabel` can test its length.
        if (!deviceIdPattern.containsMatchIn(did)) did = null;
        String deviceId = did == null ? "" : did;
        return new KeyRecord(key, issuedAt, expiresAt, buyerExpiry, deviceId);
    }

    public static void saveState(Context context, ReportPayload newState) {
        // Memory is updated first, so later checks in this process use the new state even if the
        // write below fails.
        state = newState;
        Object result;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is `Cipher.ENCRYPT_MODE`; the keystore supplies a fresh IV, which is read
            // back with `getIV` and stored in front of the ciphertext.
            cipher.init(1, getOrCreateKey());
            String json = newState.toJson().toString();
            byte[] plain = json.getBytes(StandardCharsets.UTF_8);
            byte[] sealed = cipher.doFinal(plain);
            java.io.File file = new java.io.File(context.getFilesDir(), "license/state.bin");
            java.io.File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            // Writing to a temporary file and then renaming means a crash mid-write leaves the old
            // state file intact.
            java.io.File tmp = new java.io.File(file.getParentFile(), "state.tmp");
            byte[] iv = cipher.getIV();
            byte[] combined = BooleanArrays.concat(iv, sealed);
            FileUtils.writeBytes(combined, tmp);
            // If the rename fails, for example because the target exists, the old file is deleted
            // and the rename retried.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
            result = AdbClient.KIND_SIX;
        } catch (Throwable t) {
            result = new Failure(t);
        }
        // The catch wraps any throwable in `Failure`, so only a failed save logs a warning; the
        // save never throws to the caller.
        Throwable saveError = Failure.exceptionOrNull(result);
        if (saveError != null) {
            Log.w("MidnightKey", "could not save key state: " + saveError.getClass().getSimpleName());
        }
    }

    public static JSONObject verifySignedBody(String bodyB64, String sigB64, Context context) {
        boolean ok = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");
            // X.509-encoded EC public key whose private half signs server replies.
            byte _pubBytes[] = Base64.getDecoder().decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE4xifIOR1EkOR4bt/0Dk/P3Mu5ajgZlfFn6HBaV0K1Q58ENA0v/B9PalbmgFrX5gZ17XK3LNXOtJ7f9mmaAtvAg==");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(_pubBytes));
            byte raw[] = Base64.getDecoder().decode(sigB64);
            // The signature arrives as raw r‖s, 32 bytes each; any other length is rejected before
            // parsing.
            if (raw.length != 64) {
                ok = false;
            } else {
                Signature sig = Signature.getInstance("SHA256withECDSA");
                sig.initVerify(publicKey);
                // The signature covers the Base64 text of the body as sent, not the decoded JSON.
                byte msg[] = bodyB64.getBytes(StandardCharsets.UTF_8);
                sig.update(msg);
                byte rBytes[] = BooleanArrays.copyRange(0, 32, raw);
                BigInteger r = new BigInteger(1, rBytes);
                // `BigInteger` with signum 1 reads the bytes as unsigned, and `toByteArray` gives
                // a minimal two's-complement form: a high first byte such as 0x80 gains a leading
                // 0x00 (33 bytes), and leading zeros are dropped.
                byte r_full[] = r.toByteArray();
                byte sBytes[] = BooleanArrays.copyRange(32, 64, raw);
                BigInteger s = new BigInteger(1, sBytes);
                byte s_full[] = s.toByteArray();
                // Builds the DER SEQUENCE of two INTEGERs that Java's ECDSA verifier expects; the
                // largest total is 33+2+33+2 = 70, which fits a one-byte length.
                byte der[] = new byte[] { 0x30, (byte)(r_full.length + 2 + s_full.length + 2), 0x02, (byte)r_full.length };
                der = BooleanArrays.concat(der, r_full);
                der = BooleanArrays.concat(der, new byte[] { 0x02, (byte)s_full.length });
                der = BooleanArrays.concat(der, s_full);
                ok = sig.verify(der);
            }
        } catch (Exception e) {
            ok = false;
        }
        // Any decoding or verification exception returns null, the same as a bad signature.
        if (!ok) return null;

        JSONObject data = null;
        try {
            byte[] decoded2 = Base64.getDecoder().decode(bodyB64);
            String json = new String(decoded2, StandardCharsets.UTF_8);
            data = new JSONObject(json);
        } catch (Throwable t) {
            // an unreadable body is rejected below
        }
        if (data == null) return null;
        String boundDeviceHash = data.optString("dv");
        // The body's "dv" must equal SHA-256 of this device's id; the server hashes the id it was
        // sent, so the check is a hash of a hash.
        if (!TypefaceCompatBase.objectsEqual(boundDeviceHash, sha256Hex(getDeviceId(context)))) return null;
        return data;
    }

    /**
     * POSTs a key to the server for checking and activation and applies the signed response.
     * Reports failures as plain messages so the UI can show them directly.
     */
    public static ApiResult fetchKey(String path, String key, Context context) {
        ApiResult result;
        try {
            // Setup errors such as a bad URL or an open failure are caught by the outer handler
            // with the same generic message.
            URLConnection urlConnection = new URL("https://license.example".concat(path)).openConnection();
            HttpURLConnection conn = (HttpURLConnection) urlConnection;
            try {
                // A fresh random nonce per request; the signed reply must echo it, so a recorded
                // reply from an earlier call is rejected.
                byte[] nonceBytes = new byte[16];
                new SecureRandom().nextBytes(nonceBytes);
                StringBuilder nonceHex = new StringBuilder();
                for (byte bb : nonceBytes) nonceHex.append(String.format("%02x", bb));
                String nonce = nonceHex.toString();

                JSONObject payload = new JSONObject();
                payload.put("key", key);
                payload.put("dev", getDeviceId(context));
                payload.put("nonce", nonce);
                String body = payload.toString();

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("User-Agent", "Midnight/0.1.18");
                OutputStream os = conn.getOutputStream();
                try {
                    byte bytes[] = body.getBytes(StandardCharsets.UTF_8);
                    os.write(bytes);
                } catch (Throwable t) {
                    // Closes the stream with the write error attached as suppressed, then rethrows
                    // so the outer handler reports a failure.
                    MidnightHelper.closeWithSuppressed(os, t);
                    throw t;
                }
                os.close();
                // Reading the response code completes the request before the connection is checked
                // for interception.
                int responseCode = conn.getResponseCode();
                ApiResult authError = null;
                // When the TLS connection looks intercepted, an alarm is raised and the reply body
                // is never read or trusted.
                if (SecurityChecks.isInterceptedConnection(conn)) {
                    Context app = context.getApplicationContext();
                    SecurityChecks.raiseAlarm(app, MidnightUi.singletonList("tls_spy"));
                    authError = new NamedTag("Could not reach the key server. Check your connection and try again.");
                } else {
                    // Error statuses are read from the error stream, so a JSON "reason" sent with
                    // a 4xx or 5xx still reaches the user.
                    InputStream _stream = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = null;
                    if (_stream != null) {
                        InputStreamReader isr = new InputStreamReader(_stream, StandardCharsets.UTF_8);
                        BufferedReader br = new BufferedReader(isr, 8192);
                        try {
                            text = MidnightUi.readAll(br);
                        } catch (Throwable t) {
                            MidnightHelper.closeWithSuppressed(br, t);
                            throw t;
                        }
                        br.close();
                    }
                    JSONObject reply;
                    Object parsed;
                    try {
                        // An empty or missing body parses as invalid JSON and ends in the generic
                        // error.
                        String utxt = text != null ? text : "";
                        parsed = new JSONObject(utxt);
                    } catch (Throwable t) {
                        parsed = new Failure(t);
                    }
                    // A parse failure is held as `Failure` and turns into null here rather than
                    // throwing.
                    reply = (JSONObject) (parsed instanceof Failure ? null : parsed);
                    if (reply == null) {
                        authError = new NamedTag("Could not reach the key server. Check your connection and try again.");
                    } else {
                        String signedBody = reply.optString("body");
                        String signedSig = reply.optString("sig");
                        // A reply without signed parts is an unsigned refusal; its "reason" is
                        // shown as is, or the generic message when absent.
                        if (signedBody.length() == 0 || signedSig.length() == 0) {
                            String reason = reply.optString("reason");
                            if (reason.length() == 0) reason = "Could not reach the key server. Check your connection and try again.";
                            authError = new NamedTag(reason);
                        } else {
                            JSONObject verified = verifySignedBody(signedBody, signedSig, context);
                            // A bad signature, wrong device, or mismatched nonce or key gives the
                            // same generic message as a network failure.
                            if (verified == null) {
                                authError = new NamedTag("Could not reach the key server. Check your connection and try again.");
                            } else if (!TypefaceCompatBase.objectsEqual(verified.optString("nonce"), nonce) || !TypefaceCompatBase.objectsEqual(verified.optString("key"), key)) {
                                authError = new NamedTag("Could not reach the key server. Check your connection and try again.");
                            } else {
                                // Only a reply that passes verification, echoes the nonce and
                                // names the same key reaches the state update.
                                authError = applyKeyResponse(context, signedBody, signedSig, verified);
                            }
                        }
                    }
                }
                result = authError;
            } catch (Exception e) {
                Log.w("MidnightKey", "key server call failed: " + e.getClass().getSimpleName());
                // A missing field in `applyKeyResponse` throws `JSONException`, which lands here
                // as a generic failure before any state is saved.
                result = new NamedTag("Could not reach the key server. Check your connection and try again.");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // URL/connection setup failed
            result = new NamedTag("Could not reach the key server. Check your connection and try again.");
        }
        return result;
    }

    public static ApiResult applyKeyResponse(Context context, String signedBody, String signedSig, JSONObject verified) throws JSONException {
        // A verified refusal returns the server's code and reason; `optString` gives "" rather
        // than null for missing fields.
        if (!verified.optBoolean("ok")) {
            return new TextValue(Objects.requireNonNull(verified.optString("code")), Objects.requireNonNull(verified.optString("reason")));
        }
        synchronized (lock) {
            loadState(context);
            long now = nowSeconds();
            currentKey = parseKey(verified);
            // Stores the signed parts as sent so `loadState` can verify them again later; offset
            // is iat minus local now (iat 5000, now 4900 gives 100) and maxWall restarts at now.
            saveState(context, new ReportPayload(verified.getString("key"), signedBody, signedSig, verified.getLong("iat") - now, now, null, 32));
            return ObjectSingleton.INSTANCE;
        }
    }

    public static JSONObject sendPulse(Context context, String key) {
        HttpURLConnection conn;
        JSONObject result = null;
        try {
            // Any failure, including status 400 or above, returns null instead of throwing, so a
            // pulse never affects the caller.
            URLConnection urlConnection = new URL("https://license.example/api/app/pulse").openConnection();
            conn = (HttpURLConnection) urlConnection;
        } catch (Exception e) {
            return null;
        }
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("User-Agent", "Midnight/0.1.18");
            JSONObject payload = new JSONObject();
            payload.put("key", key);
            payload.put("dev", getDeviceId(context));
            String body = payload.toString();

            OutputStream os = conn.getOutputStream();
            try {
                byte bytes[] = body.getBytes(StandardCharsets.UTF_8);
                os.write(bytes);
            } catch (Throwable t) {
                MidnightHelper.closeWithSuppressed(os, t);
                throw t;
            }
            os.close();
            int code = conn.getResponseCode();
            if (code >= 400) {
                result = null;
            } else {
                InputStream is = conn.getInputStream();
                if (is == null) {
                    result = null;
                } else {
                    InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    String text;
                    try {
                        text = MidnightUi.readAll(br);
                    } catch (Throwable t) {
                        MidnightHelper.closeWithSuppressed(br, t);
                        throw t;
                    }
                    br.close();
                    // The reply is parsed and returned as is; this method does not check its
                    // signature.
                    result = new JSONObject(text);
                }
            }
        } catch (Exception e) {
            result = null;
        } finally {
            conn.disconnect();
        }
        return result;
    }

    /** Starts a background renewal unless one is running or it's too early; force skips the wait. */
    public static void renewKey(Context context, String key, boolean force) {
        Context appContext = context.getApplicationContext();
        // `force` skips only the time gate; the `renewing` flag still blocks a second renewal
        // thread.
        if (!force && SystemClock.elapsedRealtime() < nextRenewAt) return;
        if (!renewing.compareAndSet(false, true)) return;
        new Thread(new ServerCallTask(appContext, key, (byte)0), "midnight-renew").start();
    }

    /**
     * How long to wait before retrying a failed renewal: ten minutes, backing off up to an hour while the
     * key still has six hours or more, plus up to a minute of jitter.
     */
    public static long nextRetryDelay(Context context) {
        long remaining;
        synchronized (lock) {
            loadState(context);
            KeyRecord key = currentKey;
            remaining = key == null ? 0L : key.expiresAt - (nowSeconds() + state.offset);
        }
        // Post-increment: the first call uses attempt 0.
        int attempt = retryCount++;
        long base = 600_000L;
        if (remaining >= 6 * 3600) {
            // Clamping the shift to 0–3 gives 10, 20, 40 and 80 minutes, and the cap cuts 80 to
            // 60; with under six hours left, or no key (remaining 0), the delay stays at 10
            // minutes.
            base = 600_000L << Theme.coerceInInt(attempt, 0, 3);
            if (base > 3_600_000L) base = 3_600_000L;
        }
        // Adds a random jitter below 60000 ms so clients do not retry in step.
        return base + (long)(RandomSource.impl.nextLongBelow(60_000L));
    }

    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Reuses the key under the fixed alias when present, so the existing state file stays
        // readable.
        Key existingKey = keyStore.getKey("midnight_license_v1", null);
        SecretKey secretKey = existingKey instanceof SecretKey ? (SecretKey) existingKey : null;
        if (secretKey != null) return secretKey;
        final String alias = "midnight_license_v1";
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purposes 3 are ENCRYPT|DECRYPT; the block mode and padding match the "AES/GCM/NoPadding"
        // cipher used by `loadState` and `saveState`.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
        keyGenerator.init(spec);
        SecretKey generatedKey = keyGenerator.generateKey();
        return generatedKey;
    }

    /** Lowercase hex SHA-256 of the UTF-8 text. */
    public static String sha256Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Each byte becomes two lowercase hex digits, 64 characters in all.
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte bb : hash) builder.append(String.format("%02x", bb));
            return builder.toString();
        } catch (Throwable t) {
            // `MessageDigest` lookup errors are checked exceptions; they are rethrown unchanged,
            // and the `throw` keyword satisfies the compiler's need for a return.
            throw sneakyThrow(t);
        }
    }

    /** Rethrows any throwable without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked throwable leaves
        // unwrapped while no `throws` clause is required of callers.
        throw (T) thrown;
    }
}
