/*
 * Runs the app's self-update flow as one process-wide manager whose state lives in static fields.
 * loadState restores saved preferences into the volatile state once, after which checks and
 * downloads each run on a thread of their own, and the checking and downloading flags make a
 * second start return while a run is active. State changes go through setState, which stores each
 * one and posts it to the main looper. A download is written to a side file and checked for size,
 * SHA-256 checksum, package name, version code and signing certificates against the installed app
 * before it is renamed into place. Helpers also post notifications, open the stored install prompt
 * and relaunch the app after an update.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrivio.cloner.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Checks the update server for new versions of the app, downloads them and
// verifies them before they can be installed. It checks on its own at most
// every six hours, and downloads on its own when auto-update is turned on in
// the settings.
public final class UpdateManager {

    /**
     * Shared instance; its monitor guards the one-time restore in loadState, while most other
     * members are static.
     */
    public static final UpdateManager INSTANCE = new UpdateManager();

    // The install prompt to open, if one is waiting.
    public static volatile Intent pendingInstallIntent = null;

    // Whether an update check is running right now.
    public static final AtomicBoolean checking = new AtomicBoolean(false);

    // Whether the app download is running right now.
    public static final AtomicBoolean downloading = new AtomicBoolean(false);

    // The id of the update install session in progress, or -1.
    public static volatile int lastRunningTasks = -1;

    /**
     * Set after restoreState has run once; volatile so the unlocked first check in loadState sees
     * it from any thread.
     */
    public static volatile boolean updateSetupDone = false;

    /**
     * All update keys (update_found, update_checked, update_mode, update_notified, update_reopen)
     * live in this one private preferences file, reached through the application context so any
     * Context gives the same file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("midnight", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds state from the saved release: ReadyState when its APK is still on disk, Available
     * when it is not, and otherwise deletes the update folder and the stale key. It assigns state
     * directly instead of through setState, so nothing is posted to the main thread.
     */
    public static void restoreState(Context context) {
        Release saved = null;
        String raw = (String) UpdateManager.getPrefs(context).getString("update_found", null);
        if (raw != null) {
            // If this file ever changes shape, we just look for updates again
            // instead of crashing.
            Object parsed;
            // A missing key skips parsing; malformed JSON or a parse error becomes a Failure and
            // is then handled exactly like no saved release.
            try {
                parsed = Theme.parseUpdateInfo(new JSONObject(raw));
            } catch (Throwable th) {
                parsed = new Failure(th);
            }
            // Failure is recognised by its type, so a successful parse is cast to Release and any
            // failure becomes null.
            saved = (Release) (!(parsed instanceof Failure) ? parsed : (Release) null);
        }
        // A remembered version has to describe a real update that is actually
        // newer than this build (version code 21). It might not be when, for
        // example, you installed the update by some other route.
        if (saved != null && saved.code > 21) {
            File apk = UpdateManager.getApkFile(context, saved);
            // The downloaded file may have been deleted since, so we go back
            // to needing the file we're missing.
            UpdateManager.state = apk.isFile()
                    ? new ReadyState(saved, apk)
                    : new Available(saved);
        } else {
            // Get rid of the last update once it's done.
            Theme.deleteRecursively(UpdateManager.getUpdateDir(context));
            if (saved != null) {
                // The key is only removed when one existed, so a first run with nothing saved
                // writes nothing.
                UpdateManager.getPrefs(context).edit().remove("update_found").apply();
            }
        }
    }
    /**
     * Current update state, volatile so the check thread, the download thread and the main thread
     * see each other's writes.
     */
    public static volatile UpdateState state = IdleState.INSTANCE;
    /**
     * Copy-on-write list, so it can be iterated on one thread while entries are added or removed
     * on another.
     */
    public static final CopyOnWriteArrayList stateListeners = new CopyOnWriteArrayList();
    /**
     * Handler bound to the main looper, which setState uses to deliver each change on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Six hours between automatic checks.
    private static final long checkIntervalMillis = (long) 21600000;

    /**
     * Passes showNotification through on either path. Example: a stored update_checked of 0,
     * meaning never checked, makes the difference far larger than six hours, so a check starts.
     * Inside the window the only work is starting a download when auto mode is on and the state is
     * Available; anything else returns at once.
     */
    public final void checkIfStale(Context context, boolean showNotification) {
        Context appContext = context.getApplicationContext();
        loadState(appContext);
        long lastChecked = UpdateManager.getPrefs(appContext).getLong("update_checked", 0L);
        boolean recentlyChecked = System.currentTimeMillis() - lastChecked < UpdateManager.checkIntervalMillis;
        if (recentlyChecked) {
            UpdateState current = UpdateManager.state;
            boolean autoUpdateEnabled = UpdateManager.isAutoUpdate(appContext);
            if (autoUpdateEnabled && (current instanceof Available)) {
                UpdateManager.startDownload(
                        appContext,
                        ((Available) current).release,
                        showNotification);
                return;
            }
            return;
        }
        // The version file hasn't been checked in a while, check it.
        UpdateManager.startUpdateCheck(this, appContext, showNotification, (ScreenAction) null, 12);
    }

    /**
     * The mask bits override the arguments: bit 2 forces no notification, bit 4 marks the check as
     * not asked for by the user, and bit 8 drops the callback. The check itself runs in
     * UpdateCheckTask on a new thread, which is given the state as it was before this call.
     */
    public static void startUpdateCheck(UpdateManager manager, Context context, boolean autoShowNote, ScreenAction onChecked, int mask) {
        boolean shouldNotify = (mask & 2) != 0 ? false : autoShowNote;
        boolean userRequested = (mask & 4) == 0;
        ScreenAction callback = (mask & 8) != 0 ? null : onChecked;
        Context appContext = context.getApplicationContext();
        manager.loadState(appContext);
        // If a check is already running, this call returns at once and its callback is never run.
        if (!UpdateManager.checking.compareAndSet(false, true)) {
            return;
        }

        UpdateState currentState = UpdateManager.state;
        // A download in progress or an update waiting at the install step keeps its state, so the
        // check does not replace what the user sees with CheckingState.
        boolean dontInterrupt = (currentState instanceof DownloadProgress) || (currentState instanceof UpdateAvailableState);
        if (!dontInterrupt) {
            UpdateManager.setState(CheckingState.INSTANCE);
        }

        Thread checkThread = new Thread(
                new UpdateCheckTask(appContext, currentState, userRequested, shouldNotify, callback),
                "midnight-update-check");

        checkThread.start();
    }

    /**
     * Double-checked locking on this instance: the volatile flag skips the lock once it is set,
     * and the second test inside the lock stops two threads from both restoring.
     */
    public final void loadState(Context context) {
        if (!UpdateManager.updateSetupDone) {
            synchronized (this) {
                if (!UpdateManager.updateSetupDone) {
                    UpdateManager.restoreState(context);
                    UpdateManager.updateSetupDone = true;
                }
            }
        }
    }

    /**
     * Loads saved state first on every call, so callers get the restored value even if nothing
     * else has touched the manager yet.
     */
    public final UpdateState getState(Context context) {
        Context appContext = context.getApplicationContext();
        loadState(appContext);
        return UpdateManager.state;
    }

    /**
     * Folder that holds the downloaded APK and its partial file; restoreState deletes the whole
     * folder once no newer release is saved.
     */
    public static File getUpdateDir(Context context) {
        // Kept out of the app's backups.
        return new File(context.getNoBackupFilesDir(), "update");
    }

    /**
     * One file per release code, so a stored release can tell from the file name whether its
     * download is already present; code 22 gives a name ending in -22.apk.
     */
    public static File getApkFile(Context context, Release rel) {
        return new File(UpdateManager.getUpdateDir(context), "Midnight-" + rel.code
                + ".apk");
    }

    /**
     * Only the exact value auto turns it on; a missing key defaults to manual, and any other value
     * also reads as off.
     */
    public static boolean isAutoUpdate(Context ctx) {
        return TypefaceCompatBase.objectsEqual(UpdateManager.getPrefs(ctx).getString("update_mode", "manual"),
                "auto");
    }

    /**
     * Sets a zero-progress DownloadProgress before the thread starts, so listeners see the
     * download at once; BackgroundTask2 then does the work on a new thread.
     */
    public static void startDownload(Context context, Release rel, boolean openInstallerWhenDone) {
        Context appContext = context.getApplicationContext();
        // Only one download runs at a time, so a second request does nothing.
        if (!UpdateManager.downloading.compareAndSet(false, true)) {
            return;
        }
        UpdateManager.setState(new DownloadProgress(rel, 0L, rel.size));
        Thread downloadThread = new Thread(
                new BackgroundTask2(appContext, rel, openInstallerWhenDone),
                "midnight-update-download");
        downloadThread.start();
    }

    /**
     * Returns true only when a stored install intent exists and starting it throws nothing. A copy
     * of the intent gets the new-task flag, which is needed when the context is not an Activity,
     * and the stored intent itself is left unchanged.
     */
    public static boolean openInstallPrompt(Context context) {
        Intent install = UpdateManager.pendingInstallIntent;
        if (install == null) {
            return false;
        }
        Object outcome;
        try {
            context.startActivity(new Intent(install).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            outcome = Boolean.TRUE;
        } catch (Throwable th) {
            outcome = new Failure(th);
        }

        Throwable caught = Failure.exceptionOrNull(outcome);
        if (caught != null) {
            Log.w("MidnightUpdate", "could not open the install prompt: "
                    + caught.getClass().getSimpleName());
            return false;
        }
        return true;
    }

    /**
     * Runs on the download thread and either returns the verified APK or throws. Every failure
     * after the part file is created deletes it, so only a fully checked file ever reaches the
     * final name.
     */
    public static File downloadAndVerify(Context context, Release rel) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        File dir = UpdateManager.getUpdateDir(context);
        dir.mkdirs();
        File apk = UpdateManager.getApkFile(context, rel);
        // The size from the version file, to cut off a file the server tries
        // to make us download much more of.
        long expectedSize = rel.size;
        // The download goes to a file of its own until the whole thing is
        // here and checks out. The file that gets installed can never be
        // half-written, even when the link drops partway.
        File part = new File(dir, apk.getName() + ".part");
        // Clears everything in the folder except this release's APK, which removes older releases
        // and any part file left by an earlier dropped download.
        File[] leftovers = dir.listFiles();
        if (leftovers != null) {
            ArrayList extras = new ArrayList();
            for (File leftover : leftovers) {
                if (!TypefaceCompatBase.objectsEqual(leftover, apk)) {
                    extras.add(leftover);
                }
            }
            Iterator iterator = extras.iterator();
            while (iterator.hasNext()) {
                ((File) iterator.next()).delete();
            }
        }

        // openConnection rejects any link that is not https on the allowed host before a single
        // byte is requested.
        URLConnection connection = UpdateManager.openConnection(20000, rel.url);
        MessageDigest hasher = MessageDigest.getInstance("SHA-256");
        try {
            if ((connection instanceof HttpURLConnection)
                    && ((HttpURLConnection) connection).getResponseCode() != 200) {
                throw new IOException("http " + ((HttpURLConnection) connection).getResponseCode());
            }
            // The release's own size wins over the server's Content-Length, which is -1 when
            // unknown; a total of zero or less switches progress to byte-count steps below.
            Long declared = (Long) (expectedSize > 0L ? Long.valueOf(expectedSize)
                    : null);
            long total = declared != null ? declared.longValue()
                    : connection.getContentLengthLong();
            // Checksum, signature and version get checked in full before the
            // file is kept, so nothing ever installs from this place that was
            // not checked first.
            InputStream input = connection.getInputStream();
            // Counts the bytes actually read, which drives both size limits and the progress
            // steps.
            long done = 0L;
            try {
                FileOutputStream output = new FileOutputStream(part);
                try {
                    // 64 KiB buffer; each chunk is written and hashed in the same order, so the
                    // digest covers exactly the bytes on disk.
                    byte[] buffer = new byte[65536];
                    long lastReported = -1L;
                    while (true) {
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        done += (long) read;

                        // Checked before the write, so an oversized body is refused without the
                        // extra chunk reaching the disk or the hash.
                        if (expectedSize > 0L && done > expectedSize) {
                            throw new SecurityException("The download is larger than expected");
                        }

                        output.write(buffer, 0, read);
                        hasher.update(buffer, 0, read);
                        // Progress is posted only when the step changes. With a known total the
                        // step is 50 × done / total, about fifty updates in all: for a
                        // 10,000,000-byte file it moves every 200,000 bytes. Without a total it
                        // moves every 512 KiB (524288 bytes).
                        long step = total > 0L ? 50L * done / total : done / 524288L;
                        if (step != lastReported) {
                            UpdateManager.setState(
                                    new DownloadProgress(rel, done, total));
                            lastReported = step;
                        }
                    }
                } catch (Throwable failure) {
                    // On a read or write error the stream is closed with that error kept as the
                    // primary one, and the error is rethrown to the outer handlers.
                    MidnightHelper.closeWithSuppressed(output, failure);
                    throw failure;
                }
                output.close();
            } catch (Throwable failure) {
                MidnightHelper.closeWithSuppressed(input, failure);
                throw failure;
            }
            input.close();
            // A body shorter than the declared size is refused here; a larger one was already
            // stopped inside the loop. With no declared size this check is skipped.
            if (expectedSize > 0L && done != expectedSize) {
                throw new IOException("short download ("
                        + done + " of " + expectedSize + ")");
            }
        } catch (Throwable failure) {
            // Any failure during the transfer removes the partial file before rethrowing, and the
            // finally block still disconnects.
            part.delete();
            throw failure;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        // The file is not trusted until these checks pass. Checksum first,
        // then what the file itself claims, then its signature.
        StringBuilder saysBuilder = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives a 64-character
        // string. It is compared to rel.sha256 as an exact string, so that value has to be
        // lowercase hex to match.
        byte[] digest = hasher.digest();
        for (byte b : digest) {
            String hexByte = String.format("%02x", b);
            saysBuilder.append(hexByte);
        }
        String says = saysBuilder.toString();
        if (!says.equals(rel.sha256)) {
            part.delete();
            throw new SecurityException(
                    "The download did not match its checksum");
        }
        PackageManager pm = context.getPackageManager();
        // Reads the package info from the archive itself; null means the system could not parse
        // the file as an app.
        PackageInfo apkInfo = pm.getPackageArchiveInfo(part.getPath(), 134217728);
        if (apkInfo == null) {
            part.delete();
            throw new SecurityException("The download is not a valid app");
        }
        // 21 is the version code of this build.
        boolean versionLooksRight = apkInfo.getLongVersionCode() > 21L;
        // The archive must carry this app's package name, exactly the version code the release
        // promised, and a code above this build's, so an older or different package that otherwise
        // looks correct is refused.
        if (!TypefaceCompatBase.objectsEqual(apkInfo.packageName, context.getPackageName())
                || apkInfo.getLongVersionCode() != rel.code || !versionLooksRight) {
            part.delete();
            throw new SecurityException(
                    "The download is not the expected Midnight version");
        }
        // Compares the set of certificate hashes from the archive with those of the installed app.
        // An archive without signing info gives an empty set, which is refused even if the
        // installed set were empty too.
        Set offered = UpdateManager.getSignatureHashes(apkInfo);
        PackageInfo ourInfo = pm.getPackageInfo(context.getPackageName(), 134217728);
        Set installedHashes = UpdateManager.getSignatureHashes(ourInfo);

        // An APK that is the right size and checksum but signed by the wrong
        // developer is still a failure.
        if (offered.isEmpty() || !offered.equals(installedHashes)) {
            part.delete();
            throw new SecurityException("The download is not signed by Example Labs");
        }
        // The rename is the last step, so the final name only appears after every check has
        // passed; a failed rename deletes the part file as well.
        if (!part.renameTo(apk)) {
            part.delete();
            throw new IOException("could not save the download");
        }
        return apk;
    }

    /**
     * Returns the release carried by whichever state holds one, after loading saved state; any
     * other state type gives null.
     */
    public final Release getCurrentVersion(Context context) {
        UpdateState s = getState(context);
        if (s instanceof Available) return ((Available) s).release;
        if (s instanceof DownloadProgress) return ((DownloadProgress) s).rel;
        if (s instanceof ReadyState) return ((ReadyState) s).release;
        if (s instanceof UpdateAvailableState) return ((UpdateAvailableState) s).release;
        if (s instanceof FailedResult) return ((FailedResult) s).rel;
        return null;
    }

    /**
     * Stores the state first, then posts a BackgroundTask3 holding it to the main looper, so a
     * reader on any thread already sees the new value before the posted task runs. A post is made
     * on every call, even when the state object has not changed.
     */
    public static void setState(UpdateState state) {
        UpdateManager.state = state;
        UpdateManager.mainHandler.post(new BackgroundTask3(state, (byte) 15));
    }

    /**
     * Opens a connection only for https links on the one allowed host and throws SecurityException
     * otherwise. Redirects are turned off, so a redirect reply reaches the caller as a non-200
     * status and fails there instead of leading to another host.
     */
    public static URLConnection openConnection(int timeout, String url) throws IOException {
        URL parsed = new URL(url);
        if (!TypefaceCompatBase.objectsEqual(parsed.getProtocol(), "https")
                || !TypefaceCompatBase.objectsEqual(parsed.getHost(), "downloads.example")) {
            throw new SecurityException("The download link is not on downloads.example");
        }
        URLConnection connection = parsed.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent", "Midnight/0.1.18");
        connection.setRequestProperty("Cache-Control", "no-cache");
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        }
        return connection;
    }

    // A version file that can't be read in full is rejected.
    public static Release fetchVersionInfo() throws IOException, UpdateException {
        // Ten-second connect and read timeouts, half of the twenty seconds the APK download uses.
        URLConnection connection = UpdateManager.openConnection(10000, "https://downloads.example/version.json");
        try {
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                // A 404 gets its own message; every other non-200 status, redirects included, is
                // reported with its code.
                if (status == 404) {
                    throw new UpdateException(
                            "The update server has no version information yet. Try again later."
                    );
                }
                if (status != 200) {
                    throw new UpdateException(
                            "The update server is not answering right now (error " + status
                                    + "). Try again later."
                    );
                }
            }
            InputStream input = connection.getInputStream();
            InputStreamReader reader = new InputStreamReader(input, java.nio.charset.StandardCharsets.UTF_8);
            BufferedReader buffered = new BufferedReader(reader, 8192);
            String body;
            try {
                // The whole body is read before the size check, then the reader is closed; on a
                // read error it is closed with that error kept.
                body = MidnightUi.readAll(buffered);
            } catch (Throwable failure) {
                MidnightHelper.closeWithSuppressed(buffered, failure);
                throw failure;
            }
            buffered.close();
            // Version information longer than this is not trusted.
            if (body.length() > 64000) {
                throw new UpdateException("The update information could not be read");
            }
            // Any JSON or parse error is caught and ends in the same UpdateException as an
            // over-long body, and the finally block still disconnects.
            Object parsed;
            try {
                parsed = Theme.parseUpdateInfo(new JSONObject(body));
            } catch (Throwable th) {
                parsed = new Failure(th);
            }
            Release result = (Release) (!(parsed instanceof Failure) ? parsed : (Release) null);
            if (result == null) {
                throw new UpdateException("The update information could not be read");
            }
            return result;
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of each certificate as a set. With several signers it
     * takes the current content signers; with one it takes the signing certificate history, which
     * also lists the earlier certificates of a rotated key. No signing info gives an empty set.
     */
    public static Set getSignatureHashes(PackageInfo info) throws IOException, NoSuchAlgorithmException {
        SigningInfo signing = info.signingInfo;
        if (signing == null) {
            return NoItemsSet.INSTANCE;
        }
        Signature[] history;
        if (signing.hasMultipleSigners()) {
            history = signing.getApkContentsSigners();
        } else {
            history = signing.getSigningCertificateHistory();
        }
        // A null array is turned into an empty one, so the result is an empty set.
        if (history == null) {
            history = new Signature[0];
        }
        // Two apps are the same one when they were signed with the same keys,
        // whatever order their signatures are listed in.
        ArrayList hashes = new ArrayList(history.length);
        for (Signature sig : history) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte position : digest) {
                builder.append(String.format("%02x", position));
            }
            hashes.add(builder.toString());
        }
        return CollectionUtilsKt.toSet(hashes);
    }

    /**
     * Returns true only when a marker time exists and is between 0 and 600,000 ms, ten minutes,
     * old; whenever a marker exists it is removed, whether or not it counts. Example: a marker
     * from 5 minutes ago gives an age of 300,000 and true, while one from 15 minutes ago, or one
     * in the future after a clock change, gives false.
     */
    public static boolean shouldReopenAfterUpdate(Context context) {
        SharedPreferences prefs = UpdateManager.getPrefs(context);
        long marker = prefs.getLong("update_reopen", 0L);
        boolean expired = false;
        if (marker != 0L) {
            // Remove it first, so a Midnight that dies partway through
            // reopening can't do it again and again.
            prefs.edit().remove("update_reopen").commit();
            // commit above writes before it returns, so the removal is stored before any reopening
            // starts.
            long age = System.currentTimeMillis() - marker;
            if (0L <= age && age < 600001) {
                expired = true;
            }
        }
        return expired;
    }

    /**
     * Starts the app's own launch activity with a flag added. With no launch intent nothing
     * happens and nothing is logged, and any exception is only logged by its class name.
     */
    public static void reopenApp(Context context) {
        Object outcome;
        try {
            PackageManager pm = context.getPackageManager();
            Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());

            Intent opened = null;
            if (launch != null) {
                opened = launch.addFlags(268435456);
                if (opened != null) {
                    context.startActivity(opened);
                    outcome = AdbClient.KIND_SIX;
                } else {
                    outcome = null;
                }
            } else {
                outcome = null;
            }
        } catch (Throwable th) {
            outcome = new Failure(th);
        }

        Throwable caught = Failure.exceptionOrNull(outcome);
        if (caught != null) {
            // If the reopening itself falls over, the update has still
            // worked. You can go and open Midnight yourself.
            Log.w("MidnightUpdate", "could not reopen after the update: "
                    + caught.getClass().getSimpleName());
        }
    }

    /**
     * Counts the active instances whose state is anything but STOPPED. Any exception, whether from
     * listing or from looking up an instance, becomes a Failure, and the method returns 0 instead
     * of throwing.
     */
    public static int countRunningTasks(Context context) {
        Object raw;
        try {
            ArrayList ads = AdbClient.getActiveInstances(context);
            ArrayList indices = ads;
            int running = 0;
            boolean isEmpty = indices.isEmpty();
            if (!isEmpty) {
                Iterator iterator = indices.iterator();
                while (iterator.hasNext()) {
                    int index = ((Number) iterator.next()).intValue();
                    InstanceManager manager = InstanceManager.INSTANCE;
                    GameInstance s = InstanceManager.stateOf(index);
                    boolean isTerminal = s.state == InstanceStatus.STOPPED;
                    // The counter is checked for int overflow after each increment.
                    if (!isTerminal && ++running < 0) {
                        ListUtils.throwCountOverflow();
                        throw null;
                    }
                }
            }
            raw = Integer.valueOf(running);
        } catch (Throwable th) {
            raw = new Failure(th);
        }

        // A count that failed counts as nothing running.
        Integer result = (Integer) (!(raw instanceof Failure) ? raw : (Integer) null);
        return result != null ? result.intValue() : 0;
    }

    /**
     * Shows at most one notice per kind and release: the key is r or a followed by the code, such
     * as a22 and then r22, so an available notice for 22 does not block the later ready notice,
     * but a repeat of either is skipped. Only the last key is stored, so after a23 a notice for
     * a22 would show again.
     */
    public static void showUpdateNotification(Context context, Release rel, boolean readyToInstall) {
        SharedPreferences prefs = UpdateManager.getPrefs(context);
        StringBuilder keyBuilder = new StringBuilder();
        String prefix = readyToInstall ? "r" : "a";
        keyBuilder.append(prefix).append(rel.code);
        String shownKey = keyBuilder.toString();
        // Once for each new version, then leave you alone.
        boolean alreadyShown = TypefaceCompatBase.objectsEqual(prefs.getString("update_notified", null), shownKey);
        if (alreadyShown) {
            return;
        }
        // The key is saved before posting, so a notification that fails below still counts as
        // shown.
        prefs.edit().putString("update_notified", shownKey).apply();
        Throwable failure;
        try {
            Object raw = context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager notificationManager = (NotificationManager) raw;
            // Creates the channel only when it is missing; later calls find it and keep whatever
            // settings the system has stored for it.
            NotificationChannel channel = notificationManager.getNotificationChannel("updates");
            boolean needChannel = channel == null;
            if (needChannel) {
                NotificationChannel newChannel =
                        new NotificationChannel("updates", "App updates", 3);
                newChannel.setDescription("Tells you when a new version of Midnight is out");
                notificationManager.createNotificationChannel(newChannel);
            }
            // Tapping the notification opens the app and asks it to show the
            // update.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent openIntent = null;
            if (launchIntent != null) {
                // The extra marks the launch as coming from the update notice; with no launch
                // intent the notification is posted without a tap action.
                Intent withExtra = launchIntent.putExtra("midnight_open_update", true);
                if (withExtra != null) {
                    openIntent = PendingIntent.getActivity(
                        context, 7301, withExtra,
                        (int) (0x8000000 | 0x04000000));
                }
            }
            String body = readyToInstall
                ? "Downloaded and checked. Open Midnight to install it."
                : "A new version is out. Open Midnight to see what's new and download it.";
            Notification.Builder builder = new Notification.Builder(context, "updates")
                .setSmallIcon(R.drawable.ic_stat_midnight)
                .setColor(0xFF6C63FF)
                .setContentTitle(
                    readyToInstall ? "Midnight " + rel.name + " is ready to install"
                                : "Midnight " + rel.name + " is available")
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setGroup("updates")
                .setWhen(System.currentTimeMillis());
            Notification.Builder built = (Notification.Builder) builder;
            if (openIntent != null) {
                built.setContentIntent(openIntent);
            }
            // A fixed id, so a new update notification replaces the previous one instead of
            // stacking up.
            notificationManager.notify(7301, built.build());
        } catch (Throwable t) {
            failure = t;
            Log.w("MidnightUpdate", "update notification failed: "
                    + failure.getClass().getSimpleName());
        }
    }

    /**
     * Builds a ReadyState only while the current state is UpdateAvailableState and that release's
     * APK is still a file, without changing state. Any other state, or a deleted file, gives null.
     */
    public static ReadyState getReadyUpdate(Context context) {
        UpdateState s = UpdateManager.state;
        UpdateAvailableState installing = (UpdateAvailableState) (s instanceof UpdateAvailableState ? s : null);
        Release rel = installing != null ? (Release) installing.release : null;
        if (rel == null) return null;
        // Only ready while the downloaded file is still there.
        File apk = getApkFile(context.getApplicationContext(), rel);
        return apk.isFile() ? new ReadyState(rel, apk) : null;
    }

}
