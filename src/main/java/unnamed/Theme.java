/*
 * Holds static helpers used across the app: the theme colour state, an app-lock prompt, integrity
 * checks, parsing of join links and update metadata, a launcher for join targets, and baseline
 * profile installation. applyTheme fills the public colour fields from one of two palettes and
 * sets lightTheme, which applyAccentTheme then reads, so applyTheme has to run first.
 * checkIntegrity caches its verdict in integrityChecked and vaultLocked, and requireAppUnlock
 * keeps its callback in pendingUnlockCallback while the credential prompt is open. installProfile
 * reads profile assets, transcodes them through BaselineProfileStrategy and writes the result,
 * recording the package's lastUpdateTime so that a later call can skip the work.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.cyrivio.cloner.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.fake.frameworks.BPackageManager;

// Shared helpers: theme colours, app lock, integrity checks, join links, update info and baseline profile installation.
public abstract class Theme {

    public static final String[] createdAtKey   = {"standard", "accelerate", "decelerate", "linear"};

    /**
     * The fourteen values follow the same constructor order in both palettes; the static colour
     * defaults further down repeat the dark palette's values.
     */
    public static final ColorPalette darkPalette  = new ColorPalette(-15591386, -15064525, -14471870, -13747630, -460036, -6641987, -10194806, -7041281, -13712202, -299118, -13315175, -278748, -38037, -12760992);
    public static final ColorPalette lightPalette = new ColorPalette(-460036, -1, -1117705, -2235410, -15591386, -10787203, -7036744, -11055637, -15226725, -1946252, -15818898, -4163054, -1750963, -4668717);
    // Locked when no signing certificate matches the expected hash, or when the app is debuggable.
    public static boolean checkIntegrity(Context ctx) {
        // Only the first call does any work; later calls return the cached verdict, even when they
        // pass a different Context.
        if (integrityChecked) return vaultLocked;
        integrityChecked = true;
        boolean violates = true;
        // Stripping colons lets the expected SHA-256 fingerprint be written with or without colon
        // separators; lowercasing matches the lowercase hex that collectSignatureHashes produces.
        String pathMatches = StringUtils.replaceAllOccurrences("af389a57e0b68c32486ca539b0be1ce60479fdc85fc163a12c76daf2caf683bb", ":", "").toLowerCase(Locale.ROOT);
        checks: {
            if (!StringUtils.isBlank(pathMatches)) {
                try {
                    // One match against any certificate in the list is enough; an empty list
                    // leaves anyMatch false, so the app is treated as locked.
                    ArrayList<String> hex = collectSignatureHashes(ctx);
                    boolean anyMatch = false;
                    for (String h : hex) { if (TypefaceCompatBase.objectsEqual(h, pathMatches)) { anyMatch = true; break; } }
                    // Leaving the labelled block here skips the debuggable test and leaves
                    // violates at its initial true.
                    if (!anyMatch) break checks;
                } catch (Throwable ignored) {
                    // A failure while reading signatures does not lock the vault by itself;
                    // control falls through to the debuggable flag check below.
                    Log.w("Midnight", "signature read failed, not treating as tampered: " + ignored);
                }
            }
            // Reached only after a signature matched or could not be read, so from here the
            // verdict rests on the debuggable flag alone.
            violates = (ctx.getApplicationInfo().flags & 0x2) != 0;
        }
        vaultLocked = violates;
        if (vaultLocked) Log.w("Midnight", "integrity check failed: vault is locked");
        return vaultLocked;
    }
    /**
     * The colour's own alpha is replaced, not scaled; for example, alpha 0.88 gives (int) 224.4 =
     * 224.
     */
    public static int withAlpha(int color, float alpha) {
        int a = (int) (alpha * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
    /**
     * Set before vaultLocked is assigned, so another thread can see true here while vaultLocked
     * still holds its old value.
     */
    public static volatile boolean integrityChecked;
    // Rethrows the failure's cause without wrapping it.
    public static final void throwIfFailed(Object result) { if (result instanceof Failure) throw sneakyThrow(((Failure) result).exception); }
    /**
     * The unchecked cast to T is erased at runtime, so checked exceptions pass through without
     * being declared; the RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T) thrown; }
    public static JoinTarget parseExperienceLink(String input) {
        String s = StringUtils.trim(input).toString();
        if (s.length() != 0) {
            // An input made only of decimal digits is taken as a bare place id, and no URL parsing
            // is done.
            Long numericId = NumberParser.parseLongRadix(10, s);
            if (numericId != null) return new JoinTarget(Long.valueOf(numericId.longValue()), null, null, null, 14);

            // Tolerates a typed URL without a scheme.
            String target = StringUtils.contains(s, "://", false) ? s : "https://".concat(s);
            Uri uri = Uri.parse(target);
            String host = uri.getHost();
            if (host == null) host = "";
            String lowerHost = host.toLowerCase(Locale.ROOT);
            // Query values such as placeId and linkCode below are all looked up by key through
            // this dispatcher built on the parsed URI.
            ActionDispatcher q = new ActionDispatcher(uri, (byte) 2);

            if (StringUtils.endsWith(lowerHost, false, "roblox.com")) {
                String path = uri.getPath();
                if (path == null) path = "";
                if (path.startsWith("/share")) {
                    String query = uri.getEncodedQuery();
                    if (query == null) query = "";
                    // A share link is rebuilt on a fixed www host with its original path and
                    // encoded query; an empty query still leaves a trailing "?".
                    String withQuery = "https://www.roblox.com" + uri.getPath() + "?" + query;
                    return new JoinTarget(null, null, null, withQuery, 7);
                }
            }

            long placeId;
            // The place id is taken from the first source that gives a number: the placeId
            // parameter, then a /games/<digits> path segment, then placeId=<digits> anywhere in
            // the input.
            String placeIdStr = (String) q.apply("placeId");
            Long placeIdLong;
            if (placeIdStr != null && (placeIdLong = NumberParser.parseLongRadix(10, placeIdStr)) != null) {
                placeId = placeIdLong.longValue();
            } else {
                Pattern placeIdRegex = Pattern.compile("/games/(\\d+)");
                String path2 = uri.getPath();
                if (path2 == null) path2 = "";
                Matcher pathMatcher = placeIdRegex.matcher(path2);
                RegexMatch pathMatchResult = Regex.findMatch(pathMatcher, 0, path2);
                Long pathPlaceId = null;
                if (pathMatchResult != null) {
                    String group1 = (String) pathMatchResult.getMatches().get(1);
                    if (group1 != null) pathPlaceId = NumberParser.parseLongRadix(10, group1);
                }
                if (pathPlaceId != null) { placeId = pathPlaceId.longValue(); } else {
                    // This search runs over the whole trimmed input, ignores case and does not
                    // depend on the host, so it also finds ids in text that did not parse as a
                    // usable URL.
                    Pattern rawPlaceIdRegex = Pattern.compile("placeId=(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    // Covers raw share strings where the host match failed.
                    Matcher rawMatcher = rawPlaceIdRegex.matcher(s);
                    RegexMatch rawMatchResult = Regex.findMatch(rawMatcher, 0, s);
                    Long rawPlaceId = null;
                    if (rawMatchResult != null) {
                        String group1Raw = (String) rawMatchResult.getMatches().get(1);
                        if (group1Raw != null) rawPlaceId = NumberParser.parseLongRadix(10, group1Raw);
                    }
                    // With no place id from any source the link is rejected, even when a link code
                    // or job id is present.
                    if (rawPlaceId != null) { placeId = rawPlaceId.longValue(); } else { return null; }
                }
            }

            // privateServerLinkCode wins over linkCode when both are present.
            String str = (String) q.apply("privateServerLinkCode");
            if (str == null) str = (String) q.apply("linkCode");

            // The job id is taken from gameInstanceId, then jobId, then gameId, stopping at the
            // first parameter that is present.
            String str2 = (String) q.apply("gameInstanceId");
            if (str2 == null && (str2 = (String) q.apply("jobId")) == null) {
                str2 = (String) q.apply("gameId");
            }
            String jobId = null;
            // A job id that does not match the UUID pattern is dropped and the target is kept;
            // only the server choice is lost.
            if (str2 != null && JoinTarget.UUID_PATTERN.matches(str2)) jobId = str2;
            return new JoinTarget(Long.valueOf(placeId), str, jobId, null, 8);
        }
        return null;
    }
    /**
     * Returns null unless the code is positive, the name and URL are non-blank and the hash is 64
     * hex digits; size, min, date and notes are optional.
     */
    public static Release parseUpdateInfo(JSONObject obj) {
        int versionCode = obj.optInt("code", 0);
        String versionName = obj.optString("name");
        String rawSha256 = obj.optString("sha256");
        // Lowercasing comes before the pattern check, so an uppercase hex digest is accepted and
        // stored in lowercase.
        String sha256 = rawSha256.toLowerCase(Locale.ROOT);
        String downloadUrl = obj.optString("url");
        if (versionCode <= 0 || StringUtils.isBlank(versionName)) return null;
        if (!Pattern.compile("[0-9a-f]{64}").matcher(sha256).matches()) return null;
        if (StringUtils.isBlank(downloadUrl)) return null;
        // optString returns an empty string for a missing key, so date and notes are never null
        // and requireNonNull does not throw here.
        return new Release(versionCode, versionName, obj.optLong("size", 0L), sha256, downloadUrl, obj.optInt("min", 0), Objects.requireNonNull(obj.optString("date")), Objects.requireNonNull(obj.optString("notes")));
    }
    public static final AdbClient keyHolder = new AdbClient((byte) 14);

    public static volatile boolean vaultLocked;
    public static boolean hasBackgroundImage;
    /**
     * Runs onUnlocked directly unless app_lock is on, the device has a secure lock screen and the
     * cooldown in unlockAllowedAt has passed; otherwise it shows the system credential screen.
     */
    public static void requireAppUnlock(Activity activity, String reason, BusyAction onUnlocked) {
        // App lock counts as enabled when the preference has never been written.
        if (activity.getSharedPreferences("midnight", 0).getBoolean("app_lock", true)) {
            KeyguardManager km = activity.getSystemService(KeyguardManager.class);
            // elapsedRealtime is measured since boot and includes time spent asleep, so the
            // cooldown is not affected by changes to the wall clock.
            if (km != null && km.isDeviceSecure() && SystemClock.elapsedRealtime() >= unlockAllowedAt) {
                KeyguardManager km2 = activity.getSystemService(KeyguardManager.class);
                Intent i = km2 != null ? km2.createConfirmDeviceCredentialIntent("Unlock Midnight", reason) : null;
                // When no confirmation intent can be created, the action runs without a prompt.
                if (i == null) { onUnlocked.invoke(); return; }
                // The callback is stored instead of being run, so it is not invoked here when the
                // prompt starts.
                pendingUnlockCallback = onUnlocked;
                // If starting the prompt throws, the stored callback is cleared and the action
                // runs right away, so the user is not left stuck.
                try { activity.startActivityForResult(i, 0x4D); }
                catch (Throwable t) { Log.w("Midnight", "unlock prompt failed: " + t); pendingUnlockCallback = null; onUnlocked.invoke(); }
                return;
            }
        }
        onUnlocked.invoke();
    }
    /**
     * Volatile so the callback written by requireAppUnlock is visible to whichever thread reads it
     * later.
     */
    public static volatile BusyAction pendingUnlockCallback;
    // Compares the first 32 bytes of both encoded points against their expected hex values.
    public static boolean verifyVaultKeys() {
        // p is never used below; only the two encoded generator points are compared.
        BigInteger p = Ed25519Curve.prime;
        byte[] encodedG = Ed25519Curve.encodePoint(ProofSigner.generatorG);
        StringBuilder regG = new StringBuilder();
        for (int i = 0; i < 32; i++) regG.append(String.format("%02x", encodedG[i]));
        if (!regG.toString().equals("5ada7e4bf6ddd9adb6626d32131c6b5c51a1e347a3478f53cfcf441b88eed12e")) return false;
        byte[] encodedH = Ed25519Curve.encodePoint(ProofSigner.generatorH);
        StringBuilder blindH = new StringBuilder();
        for (int i = 0; i < 32; i++) blindH.append(String.format("%02x", encodedH[i]));
        return blindH.toString().equals("10e3df0ae37d8e7a99b5fe74b44672103dbddcbd06af680d71329a11693bc778");
    }
    /**
     * An elapsedRealtime value; the unlock prompt is suppressed until the clock reaches it.
     */
    public static volatile long unlockAllowedAt;
    public static long timestamp;

    /**
     * Expects exactly four fields separated by U+001F: place id, link code, job id and mirror URL.
     * Empty fields become null.
     */
    public static JoinTarget parseSavedEntry(String raw) {
        if (raw == null || raw.length() == 0) return null;
        // Any other field count returns null, so an entry holding a stray separator is dropped.
        List<String> parts = StringUtils.split(raw, new String[]{"\u001F"});
        if (parts.size() != 4) return null;
        Long placeId = NumberParser.parseLong((String) parts.get(0));
        String linkCode = ((CharSequence) parts.get(1)).length() == 0 ? null : (String) parts.get(1);
        String jobId    = ((CharSequence) parts.get(2)).length() == 0 ? null : (String) parts.get(2);
        String mirror   = ((CharSequence) parts.get(3)).length() == 0 ? null : (String) parts.get(3);
        JoinTarget t = new JoinTarget(placeId, linkCode, jobId, mirror);
        // An entry is kept only when it names a place or a mirror URL; a link code or job id alone
        // is not enough.
        if (placeId != null || mirror != null) return t;
        return null;
    }

    public static Drawable getIcon(Context context, int size) {
        return DrawableLoader.getInstance().getDrawable(context, size);
    }
    /**
     * Starts the target inside the virtual user userId, then reports whether the intent resolves
     * to an activity there. The start happens before any check, so a false result does not undo
     * the launch.
     */
    public static boolean launchJoinTarget(JoinTarget target, int userId, String pkg) {
        Long placeId = target.placeId;
        String urlCode = target.shareUrl;
        // A share link is launched as-is; otherwise a roblox:// deep link is built.
        Uri uri;
        if (urlCode != null) {
            uri = Uri.parse(urlCode);
        } else {
            String jobId = target.jobId;
            if (jobId != null) {
                uri = Uri.parse("roblox://experiences/start?placeId=" + placeId + "&gameInstanceId=" + Uri.encode(jobId));
            } else {
                String lc = target.linkCode;
                if (lc != null) {
                    uri = Uri.parse("roblox://experiences/start?placeId=" + placeId + "&linkCode=" + Uri.encode(lc));
                } else {
                    uri = Uri.parse("roblox://experiences/start?placeId=" + placeId);
                }
            }
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage(pkg);
        // FLAG_ACTIVITY_NEW_TASK, which a start from outside an activity context needs.
        intent.addFlags(0x10000000);
        // The intent is pinned to pkg, so only that package's handler inside the virtual
        // environment can receive it.
        BlackBoxCore.get().startActivity(intent, userId);
        boolean launched = true;
        try {
            BPackageManager packageManager = BlackBoxCore.getBPackageManager();
            ResolveInfo info = packageManager.resolveIntent(intent, null, 1, userId);
            // A resolved activity, or an exception while resolving, counts as a successful launch
            // at once.
            if ((info != null ? info.activityInfo : null) != null) return launched;
        } catch (Throwable t) { return launched; }
        // Resolve once more after a short wait before reporting failure.
        try { Thread.sleep(600L); } catch (InterruptedException ignore) {}
        try {
            // After the 600 ms wait, only a second lookup that finds no activity turns the result
            // false; an exception here keeps it true.
            ResolveInfo info = BlackBoxCore.getBPackageManager().resolveIntent(intent, null, 1, userId);
            if ((info != null ? info.activityInfo : null) == null) launched = false;
        } catch (Throwable e) {
        }
        return launched;
    }
    /**
     * Writes the app's baseline profile to the system profile location. When reinstall is false,
     * the work is skipped if the marker file already records the installed package's
     * lastUpdateTime. Results are reported through listener codes, and ProfileInstallState is
     * updated on every path that returns normally.
     */
    public static void installProfile(Context context, Executor executor, ResultListener listener, boolean reinstall) {
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        ApplicationInfo ai = appContext.getApplicationInfo();
        AssetManager assets = appContext.getAssets();
        String apkName = new File(ai.sourceDir).getName();
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onResult(7, e);
            ProfileInstallState.markInstalled(context, false);
            return;
        }
        File f = context.getFilesDir();
        // The marker holds one long written by writeProfileTimestamp; it counts only when the read
        // succeeds and the value matches pi.lastUpdateTime exactly.
        if (!reinstall) {
            File marker = new File(f, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean upToDate = false;
            if (marker.exists()) {
                // An unreadable marker counts as stale.
                long lastUpdateTime = 0L;
                boolean markerRead = false;
                try {
                    try (DataInputStream dis = new DataInputStream(new FileInputStream(marker))) {
                        lastUpdateTime = dis.readLong();
                    }
                    markerRead = true;
                } catch (IOException ignore) {
                }
                upToDate = markerRead && lastUpdateTime == pi.lastUpdateTime;
                if (upToDate) {
                    // The skip result is reported before the early return below.
                    listener.onResult(2, null);
                }
            }
            if (upToDate) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                ProfileInstallState.markInstalled(context, false);
                return;
            }
        }
        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        // b is the expected leading magic of the profile asset, and it is written back as the
        // header of the transcoded output.
        byte[] b = TypefaceCompatBase.emptyBytes;
        // The current-profile path for system user 0; a path the app cannot write ends the install
        // with code 4.
        File path = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        BaselineProfileStrategy b2 = new BaselineProfileStrategy(assets, executor, listener, apkName, path);
        byte[] keyBytes = b2.desiredVersion;
        boolean result;
        // A null desiredVersion means BaselineProfileStrategy has no output format for this SDK
        // level, so the SDK is passed along with code 3.
        if (keyBytes == null) {
            b2.enqueue(3, Build.VERSION.SDK_INT);
            result = false;
        } else if (!path.canWrite()) {
            b2.enqueue(4, null);
            result = false;
        } else {
            // loaded is set before the assets are read, which the later checks on b2.loaded
            // require.
            b2.loaded = true;
            FileInputStream inputStream = null;
            try {
                inputStream = b2.openAssetStream(assets, "dexopt/baseline.prof");
            } catch (FileNotFoundException e2) {
                listener.onResult(6, e2);
            } catch (IOException e3) {
                listener.onResult(7, e3);
            }
            if (inputStream != null) {
                BaselineProfileEntry[] entries = null;
                try {
                    // The first four bytes must equal the magic; the next four are the version
                    // passed to the profile reader.
                    if (!Arrays.equals(b, CloseUtil.readFully(inputStream, 4))) throw new IllegalStateException("Invalid magic");
                    entries = TypefaceCompatBase.readProfileFile(inputStream, CloseUtil.readFully(inputStream, 4), b2.fileName);
                } catch (IOException e4) {
                    listener.onResult(7, e4);
                } catch (IllegalStateException e5) {
                    listener.onResult(8, e5);
                } finally {
                    try { inputStream.close(); } catch (IOException e6) { listener.onResult(7, e6); }
                }
                // On any read error entries stays null, and every later step then falls through to
                // result = false.
                b2.entries = entries;
            }
            BaselineProfileEntry[] loadedEntries = b2.entries;
            if (loadedEntries != null) {
                int sdk = Build.VERSION.SDK_INT;
                // Only SDK levels 31 to 33 take the metadata step; other levels keep the entries
                // read from baseline.prof.
                if (sdk <= 33) {
                    switch (sdk) {
                        case 31:
                        case 32:
                        case 33:
                            // Android 12 and 13 also need the profile metadata from baseline.profm.
                            try (FileInputStream inputStream2 = b2.openAssetStream(assets, "dexopt/baseline.profm")) {
                                if (inputStream2 != null) {
                                    if (!Arrays.equals(TypefaceCompatBase.noBytes, CloseUtil.readFully(inputStream2, 4))) {
                                        throw new IllegalStateException("Invalid magic");
                                    }
                                    // The metadata is merged into the entries already loaded and
                                    // replaces them.
                                    b2.entries = TypefaceCompatBase.readBaselineMetadata(inputStream2, CloseUtil.readFully(inputStream2, 4), keyBytes, loadedEntries);
                                }
                            } catch (FileNotFoundException e7) {
                                listener.onResult(9, e7);
                            } catch (IOException e8) {
                                listener.onResult(7, e8);
                            } catch (IllegalStateException e9) {
                                // A bad metadata magic or format discards the entries, so nothing
                                // is written for this run.
                                b2.entries = null;
                                listener.onResult(8, e9);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            ResultListener b3 = b2.listener;
            BaselineProfileEntry[] baselineProfileEntries = b2.entries;
            byte[] desiredBytes = b2.desiredVersion;
            // Serialises the entries as magic plus desired version, then the body;
            // writeProfileMetadata returning false means the entries could not be encoded,
            // reported as code 5.
            if (baselineProfileEntries != null && desiredBytes != null) {
                if (!b2.loaded) {
                    Failures.throwIllegalState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                    return;
                }
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    bos.write(b);
                    bos.write(desiredBytes);
                    if (TypefaceCompatBase.writeProfileMetadata(bos, desiredBytes, baselineProfileEntries)) {
                        b2.cachedBytes = bos.toByteArray();
                    } else {
                        b3.onResult(5, null);
                        b2.entries = null;
                    }
                } catch (IOException e10) {
                    b3.onResult(7, e10);
                } catch (IllegalStateException e11) {
                    b3.onResult(8, e11);
                }
                // The parsed entries are dropped once serialised; only cachedBytes carries the
                // data forward.
                b2.entries = null;
            }
            byte[] cachedBytes = b2.cachedBytes;
            if (cachedBytes == null) {
                result = false;
            } else if (!b2.loaded) {
                Failures.throwIllegalState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            } else {
                // Copies the serialised profile to the target path in 512-byte chunks; cachedBytes
                // and entries are cleared in every case by the finally block.
                try (InputStream inp = new ByteArrayInputStream(cachedBytes);
                     OutputStream out = new FileOutputStream(b2.directory)) {
                    byte[] buf = new byte[512];
                    while (true) {
                        int c = inp.read(buf);
                        if (c <= 0) break;
                        out.write(buf, 0, c);
                    }
                    b2.enqueue(1, null);
                    result = true;
                } catch (FileNotFoundException e12) {
                    b2.enqueue(6, e12);
                    result = false;
                } catch (IOException e13) {
                    b2.enqueue(7, e13);
                    result = false;
                } finally {
                    b2.cachedBytes = null;
                    b2.entries = null;
                }
            }
            // The marker is written only after a successful write, so a failed install is retried
            // on the next call.
            if (result) writeProfileTimestamp(pi, f);
        }
        // Passes true only when a forced reinstall succeeded; skips and failures pass false.
        ProfileInstallState.markInstalled(context, result && reinstall);
    }

    public static boolean lightTheme;
    /**
     * Chooses light or dark from the ui_theme preference, copies that palette into the static
     * colour fields, then applies the stored accent and any background-image adjustments. Fields
     * read before this call see the dark defaults.
     */
    public static void applyTheme(ContextWrapper context) {
        String uiTheme = context.getSharedPreferences("midnight", 0).getString("ui_theme", "system");
        // Light when ui_theme is "light", or when it is neither "light" nor "dark" and the system
        // night mode is explicitly off; "system", the default, follows the device.
        boolean light = TypefaceCompatBase.objectsEqual(uiTheme, "light")
                || (!TypefaceCompatBase.objectsEqual(uiTheme, "dark")
                    && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO);
        ColorPalette t = light ? lightPalette : darkPalette;
        colorBackground = t.background;
        colorSurface    = t.surface;
        colorOutline        = t.outline;
        colorOnSurface = t.onSurface;
        colorAccent   = t.accent;
        colorHighlight = t.highlight;
        colorMuted     = t.muted;
        // colorPrimary gets a fixed value here and is overwritten a few lines below by the
        // accent's colour.
        colorPrimary = -9673729;
        colorSecondary  = t.secondary;
        // Reset to -1 (opaque white) so a previously chosen custom contrast colour does not
        // survive a switch to a preset accent.
        customAccentColor = -1;
        colorError    = t.error;
        colorSuccess    = t.success;
        colorWarning    = t.warning;
        colorInfo       = t.info;
        colorDivider = t.divider;
        lightTheme = light;
        Accent cfg = ThemeStore.getAccent(context);
        colorPrimary = cfg.color;
        // The accent stores separate secondary colours for light and dark modes.
        colorSecondary = light ? cfg.lightColor : cfg.darkColor;
        if (cfg.id.equals("custom")) {
            // Pick white or the dark background colour, whichever contrasts better with the custom colour.
            int c = cfg.color;
            // Ties go to white; a pale custom colour has more contrast with the dark value, so
            // that value is chosen.
            customAccentColor = contrastRatio(c, -1) >= contrastRatio(c, -15591386) ? -1 : -15591386;
        }
        boolean hasBackground = ThemeStore.getThemeFile(context, BackgroundImage.APP).isFile();
        hasBackgroundImage = hasBackground;
        // A background image makes surfaces and outlines slightly translucent so the image shows
        // through.
        if (hasBackground) {
            colorSurface = withAlpha(colorSurface, light ? 0.88f : 0.84f);
            colorOutline = withAlpha(colorOutline, 0.92f);
            // colorMuted takes the old highlight before colorHighlight is blended 35% toward the
            // accent; reversing the order would give muted the blended value.
            colorMuted     = colorHighlight;
            colorHighlight = blendColors(colorHighlight, colorAccent, 0.35f);
        }
    }

    /**
     * Reads lightTheme, so it gives the right dialog host only after applyTheme has run. Preset
     * ids map to fixed styles, unknown ids fall back to Indigo, and custom colours are matched to
     * a generated style name.
     */
    public static void applyAccentTheme(Activity a) {
        Resources.Theme t = a.getTheme();
        boolean light = lightTheme;
        t.applyStyle(light ? R.style.Midnight_DialogHost_Light : R.style.Midnight_DialogHost_Dark, true);
        Resources.Theme t2 = a.getTheme();
        Accent cfg = ThemeStore.getAccent(a);
        int styleId = R.style.Midnight_Accent_Indigo;
        switch (cfg.id) {
            case "custom": {
                // Custom colours map to the nearest pre-built style: hue in 10 degree steps, saturation and value in three bands.
                float[] hsv = new float[3];
                Color.colorToHSV(cfg.color, hsv);
                // The hue is rounded to the nearest 10 degrees and wrapped, so 355 degrees gives
                // round(35.5) = 36, and 36 % 36 = 0.
                int q = Math.round(hsv[0] / 10.0f) % 36;
                int iter = ThemeStore.nearestIndex(hsv[1], new float[]{0.35f, 0.65f, 1.0f});
                int v = ThemeStore.nearestIndex(hsv[2], new float[]{0.5f, 0.75f, 1.0f});
                // The name has the form Midnight.Accent.Q<hue>_<saturation band>_<value band>, for
                // example Midnight.Accent.Q0_2_2.
                String name = "Midnight.Accent.Q" + q + "_" + iter + "_" + v;
                int res = a.getResources().getIdentifier(name, "style", a.getPackageName());
                // getIdentifier returns 0 when no such style exists, and Indigo is kept in that
                // case.
                if (res != 0) styleId = res;
                break;
            }
            case "violet": styleId = R.style.Midnight_Accent_Violet; break;
            case "sky":    styleId = R.style.Midnight_Accent_Sky;    break;
            case "pink":   styleId = R.style.Midnight_Accent_Pink;   break;
            case "magenta": styleId = R.style.Midnight_Accent_Magenta; break;
            default:        break;
        }
        t2.applyStyle(styleId, true);
    }
    /**
     * Formats items[offset .. offset+length) as "[a, b]"; a collection that contains itself prints
     * "(this Collection)" in its place, avoiding endless recursion.
     */
    public static final String collectionToString(Object[] items, int offset, int length, BaseCollection self) {
        StringBuilder sb = new StringBuilder(length * 3 + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) sb.append(", ");
            Object item = items[offset + i];
            if (item == self) sb.append("(this Collection)");
            else sb.append(item);
        }
        return sb.append("]").toString();
    }
    /**
     * Returns the asset's full text, or "" when the asset is missing or cannot be read; an
     * exception is never passed to the caller.
     */
    public static String readChangelog(Context context) {
        try {
            InputStream stream = context.getAssets().open("changelog.md");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8), 8192);
            String text;
            try {
                text = (String) MidnightUi.readAll(reader);
            } catch (Throwable t) {
                // The reader is closed with the failure attached before it is rethrown; the outer
                // catch then turns it into "".
                CloseUtil.closeFinally(reader, t);
                throw t;
            }
            reader.close();
            return text;
        } catch (Throwable t) {
            return "";
        }
    }
    // Splits a path into its root (drive, UNC share or leading separator) and its segments.
    public static final FilePathComponents splitPathComponents(File file) {
        // Examples with a "/" separator: "/a/b" gives root "/" and segments a, b;
        // "//server/share/x" gives root "//server/share/" and segment x; "a/b" gives an empty
        // root.
        String path = file.getPath();
        char separator = File.separatorChar;
        int first = StringUtils.indexOfChar(path, separator, 0, 4);
        int rootLength;
        if (first == 0) {
            // A doubled leading separator is a UNC prefix: the root runs through the separator
            // that follows the share name, or to the end when none follows.
            if (path.length() > 1 && path.charAt(1) == separator) {
                int next = StringUtils.indexOfChar(path, separator, 2, 4);
                if (next >= 0) {
                    int after = StringUtils.indexOfChar(path, separator, next + 1, 4);
                    rootLength = after >= 0 ? after + 1 : path.length();
                } else {
                    // "//server" with no later separator keeps only the first separator as root.
                    rootLength = 1;
                }
            } else {
                rootLength = 1;
            }
        } else if (first > 0 && path.charAt(first - 1) == ':') {
            rootLength = first + 1;
        } else if (first == -1 && path.length() > 0 && TypefaceCompatBase.charsEqual(path.charAt(path.length() - 1), ':', false)) {
            rootLength = path.length();
        } else {
            rootLength = 0;
        }
        String root = path.substring(0, rootLength);
        String rest = path.substring(rootLength);
        List segments;
        if (rest.length() == 0) {
            segments = EmptyList.INSTANCE;
        } else {
            Iterable parts = StringUtils.split(rest, new char[]{separator});
            ArrayList<File> list = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(parts));
            for (String part : (Iterable<String>) parts) {
                list.add(new File(part));
            }
            segments = list;
        }
        return new FilePathComponents(new File(root), segments);
    }
    /**
     * A to of Integer.MIN_VALUE would wrap to MAX_VALUE when 1 is subtracted, so it returns the
     * empty span; rangeUntil(0, 4) gives 0..3.
     */
    public static IntSpan rangeUntil(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntSpan.EMPTY;
        }
        return new IntSpan(from, to - 1, 1);
    }
    /**
     * Runs one hashing task per thread over a shared 256 KiB buffer until a common deadline, then
     * turns the bytes hashed into MiB per second. newFixedThreadPool throws when threads is zero
     * or below.
     */
    public static int benchmarkHashRate(int threads) throws InterruptedException, ExecutionException {
        ExecutorService service = Executors.newFixedThreadPool(threads);
        // The buffer repeats the byte values 0 to 255, because i is cast to a byte.
        byte[] data = new byte[262144];
        for (int i = 0; i < 262144; i++) {
            data[i] = (byte) i;
        }
        // All workers hash until the same deadline, 0.8 s from now.
        long deadline = System.nanoTime() + 800000000L;
        IntSpan range = rangeUntil(0, threads);
        ArrayList<Future> futures = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(range));
        IntSpanIterator iterator = (IntSpanIterator) range.iterator();
        // nextInt is called only to advance the iterator; each step submits one worker.
        while (iterator.hasMore) {
            iterator.nextInt();
            futures.add(service.submit(new DeadlineHasher(deadline, data)));
        }
        long totalBytes = 0L;
        for (Future future : futures) {
            // get blocks until each worker passes the deadline; the sum is the total bytes hashed.
            totalBytes += ((Number) future.get()).longValue();
        }
        service.shutdown();
        service.awaitTermination(2L, TimeUnit.SECONDS);
        // MiB hashed per second.
        return (int) (totalBytes / 1048576L / 0.8);
    }
    /**
     * Interpolates each RGB channel linearly and drops alpha, so the result is always opaque; red
     * 100 blended toward 200 at 0.35 gives 135.
     */
    public static int blendColors(int from, int to, float ratio) {
        int r = (int) (Color.red(from)   + (Color.red(to)   - Color.red(from))   * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from)  + (Color.blue(to)  - Color.blue(from))  * ratio);
        return Color.rgb(r, g, b);
    }
    /**
     * Clamps v into [min, max], and an inverted range throws; for example, 1.4 with 0 and 1 gives
     * 1.
     */
    public static float coerceInFloat(float v, float min, float max) { if (min > max) throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + "."); return v < min ? min : v > max ? max : v; }
    public static int coerceInInt(int v, int min, int max) { if (min > max) throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + "."); return v < min ? min : v > max ? max : v; }
    public static long coerceInLong(long v, long min, long max) { if (min > max) throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + "."); return v < min ? min : v > max ? max : v; }
    /**
     * The defaults match the dark palette and the fixed primary colour, so code that reads them
     * before applyTheme runs still gets dark colours.
     */
    public static int colorBackground = -15591386, colorSurface = -15064525, colorOutline = -14471870, colorOnSurface = -13747630, colorAccent = -460036, colorHighlight = -6641987, colorMuted = -10194806, colorPrimary = -9673729, customAccentColor = -1, colorSecondary = -7041281, colorError = -13712202, colorSuccess = -13315175, colorWarning = -278748, colorInfo = -38037, colorDivider = -12760992;
    /** The palette's tenth value (pink in the dark palette), which the Sessions header and Rejoin use. */
    public static int colorTertiary = -299118;

    /**
     * Null sorts before any value, and two nulls, or the same reference, compare equal.
     */
    public static int compareNullable(Comparable a, Comparable b) { if (a == b) return 0; if (a == null) return -1; if (b == null) return 1; return a.compareTo(b); }
    // Moves the colour towards the accent in 5% steps until it reaches a 4.5:1 contrast against bg.
    public static int adjustForContrast(int color, int bg, int accent) { int result = color; for (float f = 0f; contrastRatio(result, bg) < 4.5 && f < 1f; f += 0.05f, result = blendColors(color, accent, f)) { } return result; }
    // WCAG contrast ratio and relative luminance.
    public static double contrastRatio(int fg, int bg) { double lum1 = relativeLuminance(fg); double lum2 = relativeLuminance(bg); double lighter = Math.max(lum1, lum2); double darker = Math.min(lum1, lum2); return (lighter + 0.05) / (darker + 0.05); }
    /**
     * Weighted sum of the linearised channels; white gives 1.0 and black 0.0, so white on black
     * has a contrast ratio of 1.05 / 0.05 = 21.
     */
    public static double relativeLuminance(int color) {
        double r = channelToLinear(Color.red(color)) * 0.2126;
        double g = channelToLinear(Color.green(color)) * 0.7152 + r;
        return channelToLinear(Color.blue(color)) * 0.0722 + g;
    }
    /**
     * sRGB transfer curve: small values are divided by 12.92 and the rest use the 2.4 power
     * segment, with the split at 0.03928.
     */
    public static final double channelToLinear(int channel) {
        double c = channel / 255.0;
        if (c <= 0.03928) {
            return c / 12.92;
        }
        return Math.pow((c + 0.055) / 1.055, 2.4);
    }

    public static Method cachedMethod;
    public void setThread(Waiter waiter, Thread thread) { waiter.thread = thread; }
    public void setPrev(Waiter waiter, Waiter prev) { waiter.prev = prev; }
    /**
     * Replaces the listener list with the tombstone only if it is still the expected reference;
     * the future's monitor makes the check and the write a single step.
     */
    public boolean replaceListenersWithTombstone(FutureState future, FutureListener expected) {
        FutureListener tombstone = FutureListener.TOMBSTONE;
        synchronized (future) {
            if (future.listeners != expected) {
                return false;
            }
            future.listeners = tombstone;
        }
        return true;
    }
    /**
     * A compare-and-set done with a lock: the value changes only when it is still the expected
     * reference, compared with ==, not equals.
     */
    public boolean casValue(FutureState future, Object expected, Object update) {
        synchronized (future) {
            if (future.value != expected) {
                return false;
            }
            future.value = update;
        }
        return true;
    }
    /**
     * The same locked compare-and-set, applied to the head of the waiter list.
     */
    public boolean casWaiters(FutureState future, Waiter expected, Waiter update) {
        synchronized (future) {
            if (future.waiters != expected) {
                return false;
            }
            future.waiters = update;
        }
        return true;
    }
    public abstract void handleError(Throwable error);
    public abstract void handleItem(PendingItem item);
    /**
     * Mode 1 selects ProfileLoaderV1; every other mode, including 0 and negative values, selects
     * ProfileLoaderV0.
     */
    public static ProfileLoader createFactory(int shMode) { return shMode != 0 ? (shMode != 1 ? new ProfileLoaderV0() : new ProfileLoaderV1()) : new ProfileLoaderV0(); }
    /**
     * Returns the lowercase hex SHA-256 of each signing certificate, the format checkIntegrity
     * compares against.
     */
    public static ArrayList<String> collectSignatureHashes(Context ctx) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        SigningInfo signingInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        // With several signers the current APK signers are used; otherwise the signing certificate
        // history is used, which can include certificates from before a key rotation.
        Signature[] sigs = signingInfo != null ? (signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory()) : new Signature[0];
        if (sigs == null) sigs = new Signature[0];
        // digest() resets the MessageDigest after each call, so one instance can be reused for
        // every certificate.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        ArrayList<String> out = new ArrayList<>(sigs.length);
        for (Signature s : sigs) {
            byte[] d = md.digest(s.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte value : d) hex.append(String.format("%02x", value));
            out.add(hex.toString());
        }
        return out;
    }

    /**
     * Deletes children first and then the directory. It returns false only when some directory, at
     * any depth, cannot be listed, and the results of the delete calls themselves are not checked.
     */
    public static boolean deleteRecursively(File f) { if (f.isDirectory()) { File[] ch = f.listFiles(); if (ch == null) return false; boolean ok = true; for (File c : ch) ok = deleteRecursively(c) && ok; f.delete(); return ok; } f.delete(); return true; }
    /**
     * Stores lastUpdateTime as an eight-byte long that installProfile reads back with readLong; a
     * write failure is ignored, so the next call simply installs again.
     */
    public static void writeProfileTimestamp(PackageInfo pi, File f) {
        File marker = new File(f, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try {
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(marker));
            try {
                dos.writeLong(pi.lastUpdateTime);
            } finally {
                dos.close();
            }
        } catch (IOException ignore) {}
    }
}
