/*
 * Runs one of several background jobs behind a single Runnable: the byte kind picks a branch of
 * run(), and the three Object slots carry that branch's arguments, cast to the types the branch
 * expects. Most branches do blocking work on the calling thread and then post a result task to a
 * main-thread handler. That work includes installing a downloaded update, staging an imported app
 * file, renewing a license key, removing instances, refreshing and exporting accounts, scaling a
 * background picture, pairing wireless debugging and sending a test webhook. Kinds 0 and 1 work as
 * a pair, as do kinds 3 and 4: the first of each runs off the main thread and posts the second
 * with its result.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.license.LicenseActivity;
import com.cyrivio.cloner.update.UpdateReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.core.system.user.BUserInfo;

/**
 * Runnable that performs one of several tasks, selected by {@link #kind}.
 */
public final class WebhookPostTask implements Runnable {

    /** Selects which task {@link #run()} performs. */
    public final byte kind;

    /**
     * First argument slot, cast per kind: for example the Task for kind 0, the result value for
     * kind 1 and the Context for kind 10.
     */
    public final Object first;

    /**
     * Second argument slot, cast per kind; for kinds 0 and 1 it holds the AutoExecView whose
     * activity handler and busy flag are used.
     */
    public final Object second;

    /**
     * Third argument slot, cast per kind; often the callback, executor or PendingResult that the
     * branch hands its result to or finishes.
     */
    public final Object third;

    /**
     * Builds the kind 1 delivery that kind 0 posts: the value goes into first, and run() reads the
     * view, callback and value from second, third and first.
     */
    public WebhookPostTask(AutoExecView autoExecView, Transform callback, Object value) {
        this.kind = 1;
        this.second = autoExecView;
        this.third = callback;
        this.first = value;
    }

    /**
     * General constructor; the caller must pass the slots in the order the chosen case casts them,
     * or run() fails with a ClassCastException.
     */
    public WebhookPostTask(Object obj, Object obj2, Object obj3, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    /**
     * Kind 10: checks the file against the recorded SHA-256 and then streams it into a
     * full-install session for this package. On any failure the session is abandoned and the error
     * is published as a FailedResult.
     */
    private final void installApk() {
        Throwable th;
        String sb;
        Context context = (Context) this.first;
        File file = (File) this.second;
        Release value = (Release) this.third;
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // Session id, -1 until createSession succeeds; the failure path abandons a session only
        // when this is 0 or more, so a failure while hashing never touches the installer.
        int n = -1;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            String sb3;
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                // Hashes the whole file in 64 KiB chunks; read returns -1 at end of file, which
                // ends the loop.
                byte[] bArr = new byte[65536];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read < 0) {
                        break;
                    }
                    instance.update(bArr, 0, read);
                }
                byte[] digest = instance.digest();
                int length = digest.length;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                int i = 0;
                // Formats each of the 32 digest bytes as two lowercase hex digits, giving 64
                // characters; %02x on a Byte treats negatives as unsigned, so -1 becomes "ff" and
                // 10 becomes "0a", and the recorded hash must use the same lowercase form to
                // match.
                for (int i2 = 0; i2 < length; i2++) {
                    byte b = digest[i2];
                    i++;
                    if (i > 1) {
                        sb2.append("");
                    }
                    sb2.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                sb2.append("");
                sb3 = sb2.toString();
            } catch (Throwable th5) {
                // The stream is closed with the error kept as suppressed, and the rethrow reaches
                // the outer catch, which publishes a FailedResult.
                MidnightHelper.closeWithSuppressed(fileInputStream, th5);
                throw th5;
            }
            fileInputStream.close();
            // The file must still match the hash recorded when it was downloaded.
            if (!sb3.equals(value.sha256)) {
                file.delete();
                // The catch picks the download-again message from this exception type; the file is
                // deleted first so a retry has to fetch a fresh copy.
                throw new SecurityException("changed on disk");
            }
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // Restricting the session to this app's own package name makes it an update of the
            // running app; setSize gives the installer the byte count up front.
            sessionParams.setAppPackageName(context.getPackageName());
            sessionParams.setSize(file.length());
            int i3 = Build.VERSION.SDK_INT;
            // The SDK level is read once into i3 and reused for the PendingIntent flags below.
            if (i3 >= Build.VERSION_CODES.S) {
                SessionUtils.setUserActionNotRequired(sessionParams);
            }
            n = packageInstaller.createSession(sessionParams);
            // Publishes the id of the live session; the failure path resets it to -1.
            UpdateManager.lastRunningTasks = n;
            PackageInstaller.Session openSession = packageInstaller.openSession(n);
            try {
                // Writes the file as one entry named base.apk, with the file length as the
                // expected size.
                OutputStream openWrite = openSession.openWrite("base.apk", 0, file.length());
                try {
                    FileInputStream fileInputStream2 = new FileInputStream(file);
                    try {
                        MidnightHelper.copyStream(fileInputStream2, openWrite, 65536);
                    } catch (Throwable th2) {
                        MidnightHelper.closeWithSuppressed(fileInputStream2, th2);
                        throw th2;
                    }
                    fileInputStream2.close();
                    // fsync flushes the written bytes to storage before the stream is closed and
                    // the session committed.
                    openSession.fsync(openWrite);
                } catch (Throwable th3) {
                    MidnightHelper.closeWithSuppressed(openWrite, th3);
                    throw th3;
                }
                openWrite.close();
                int i4 = 0;
                // From Android 12 a PendingIntent must declare its mutability; FLAG_MUTABLE lets
                // the installer add its status extras to the intent that UpdateReceiver receives.
                if (i3 >= Build.VERSION_CODES.S) {
                    i4 = PendingIntent.FLAG_MUTABLE;
                }
                // The session id doubles as the request code, so each session gets its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes one that already has the same
                // id.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, n, new Intent(context, UpdateReceiver.class).setPackage(context.getPackageName()), i4 | PendingIntent.FLAG_UPDATE_CURRENT);
                // commit() writes synchronously, so the timestamp is stored before the session
                // commit starts replacing this app's own package.
                UpdateManager.getPrefs(context).edit().putLong("update_reopen", System.currentTimeMillis()).commit();
                openSession.commit(broadcast.getIntentSender());
            } catch (Throwable th4) {
                MidnightHelper.closeWithSuppressed(openSession, th4);
                throw th4;
            }
            openSession.close();
            Log.i("MidnightUpdate", "install session committed for " + value.name + " (" + value.code + ")");
        } catch (Throwable th6) {
            th = th6;
            // Any throwable from hashing, copying or committing ends here; the log keeps only the
            // class name and message.
            Log.w("MidnightUpdate", "install failed: " + th.getClass().getSimpleName() + ": " + th.getMessage());
            if (n >= 0) {
                try {
                    // Abandoning releases the half-written session; an error from abandoning is
                    // ignored so that the failure result is still published.
                    packageInstaller.abandonSession(n);
                } catch (Throwable unused) {
                }
            }
            UpdateManager.lastRunningTasks = -1;
            // Only a SecurityException, such as the hash mismatch above, gets the re-download
            // message; every other error gets the generic one.
            if (th instanceof SecurityException) {
                sb = "The downloaded file changed. Download it again.";
            } else {
                sb = "Android could not start the install";
            }
            UpdateManager.setState(new FailedResult(sb, value));
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Task work = (Task) this.first;
                AutoExecView autoExecView = (AutoExecView) this.second;
                Transform callback = (Transform) this.third;
                Object computed = work.execute();
                // execute() runs on the calling thread and only the result is posted to the main
                // handler, as kind 1.
                autoExecView.activity.mainHandler.post(new WebhookPostTask(autoExecView, callback, computed));
                return;
            case 1:
                AutoExecView autoExecView2 = (AutoExecView) this.second;
                Transform callback2 = (Transform) this.third;
                Object value = this.first;
                // Kind 1 runs on the main thread: the result is dropped while the view is busy, so
                // the callback runs only when it is not.
                if (!autoExecView2.busy) {
                    callback2.apply(value);
                    return;
                }
                return;
            case 2:
                InstallerCallbacks behaviorHolder = (InstallerCallbacks) this.first;
                MetadataLoaderCallback theme = (MetadataLoaderCallback) this.second;
                ThreadPoolExecutor executorService = (ThreadPoolExecutor) this.third;
                try {
                    // Kind 2 builds the emoji font configuration from the host Context; a null
                    // result throws, and the catch turns that into onFailure.
                    RequestState requestState = MidnightUi.createEmojiConfig((Context) behaviorHolder.host);
                    if (requestState == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    ExecutorLoader loader = (ExecutorLoader) requestState.host;
                    // The executor is stored under the loader's lock before load() is called, so
                    // the loader already holds it when loading starts.
                    synchronized (loader.lock) {
                        loader.executor = executorService;
                    }
                    // On success the executor goes to ExecutorShutdownCallback together with the
                    // callback, instead of being shut down here.
                    requestState.host.load(new ExecutorShutdownCallback(theme, executorService));
                    return;
                } catch (Throwable th) {
                    theme.onFailure(th);
                    // On failure the pool is shut down here, after the error is reported.
                    executorService.shutdown();
                    return;
                }
            case 3:
                InstanceManager2 manager = (InstanceManager2) this.first;
                Uri uri = (Uri) this.second;
                Callback callback3 = (Callback) this.third;
                MainActivity activity = manager.activity;
                // Kind 3 stages the picked file on this thread, then posts the StagedApp to the
                // main handler as kind 4, along with the manager and callback.
                StagedApp staged = TypefaceCompatBase.stageInstallFile(activity, uri);
                activity.mainHandler.post(new WebhookPostTask(staged, manager, callback3, (byte) 4));
                return;
            case 4:
                StagedApp stagedApp = (StagedApp) this.first;
                MainActivity mainActivity = ((InstanceManager2) this.second).activity;
                Callback callback4 = (Callback) this.third;
                String error = stagedApp.error;
                File stageFolder = stagedApp.stage;
                // A staged file with an error, or without a package name, is deleted and reported; the
                // message falls back to "not an app file" when no error text was set.
                if (error != null || stagedApp.packageName == null) {
                    FileUtils.deleteTree(stageFolder);
                    StringBuilder sb = new StringBuilder("Cannot install ");
                    sb.append(stagedApp.label);
                    sb.append(": ");
                    if (error == null) {
                        error = "not an app file";
                    }
                    sb.append(error);
                    mainActivity.showMessage(sb.toString());
                } else if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    FileUtils.deleteTree(stageFolder);
                } else {
                    // The callback is reached only with a package name, no error and a live
                    // activity; the staged app arrives wrapped as an ImportedFileEntry.
                    callback4.invoke(new ImportedFileEntry(stagedApp));
                }
                return;
            case 5:
                LicenseActivity licenseActivity = (LicenseActivity) this.first;
                ValueHolder boolHolder = (ValueHolder) this.second;
                BooleanBox boolCell = (BooleanBox) this.third;
                Regex keyPattern = LicenseActivity.keyPattern;
                // Kind 5: with no stored key no request is made and the result is a NamedTag
                // carrying the connection message; otherwise the key is renewed against
                // /api/app/renew.
                String storedKey = AppState2.getStoredKey(licenseActivity);
                ApiResult licenseResult = storedKey == null ? new NamedTag("Could not reach the key server. Check your connection and try again.") : AppState2.fetchKey("/api/app/renew", storedKey, licenseActivity);
                // The result goes back to the main handler as ImageTask kind 3, together with both
                // holders.
                licenseActivity.mainHandler.post(new ImageTask(licenseActivity, boolHolder, licenseResult, boolCell, (byte) 3));
                return;
            case 6:
                // Kind 6 removes each listed instance id in turn, then records the ids as removed
                // and posts the text back to the activity.
                List<Integer> list = (List) this.first;
                MainActivity removeActivity = (MainActivity) this.second;
                String text = (String) this.third;
                for (Integer intValue : list) {
                    int i = intValue.intValue();
                    InstanceManager.stop(i);
                    BlackBoxCore core = BlackBoxCore.get();
                    List packageNames;
                    try {
                        // Package names installed for user id i; if listing fails the list is
                        // empty and the uninstall loop does nothing.
                        Iterable<ApplicationInfo> iterable = core.getInstalledApplications(0, i);
                        ArrayList arrayList = new ArrayList(CollectionUtilsKt.sizeOrDefault(iterable));
                        packageNames = arrayList;
                        for (ApplicationInfo info : iterable) {
                            arrayList.add(info.packageName);
                        }
                    } catch (Throwable unused) {
                        packageNames = EmptyList.INSTANCE;
                    }
                    Iterator it = packageNames.iterator();
                    while (it.hasNext()) {
                        String packageName = (String) it.next();
                        // Stop and uninstall each have their own catch, so one package's failure
                        // skips neither the other packages nor the cleanup after them.
                        try {
                            AdbClient.stopInstance(removeActivity, packageName, i);
                        } catch (Throwable unused) {
                        }
                        try {
                            core.uninstallPackageAsUser(packageName, i);
                        } catch (Throwable unused2) {
                        }
                    }
                    try {
                        // This fixed package is stopped for the instance even when it was not
                        // among the listed apps.
                        AdbClient.stopInstance((Context) removeActivity, "com.roblox.client", i);
                    } catch (Throwable unused) {
                    }
                    // A linked account keeps its record, but its instance link is set to -1 under
                    // the vault's file lock.
                    Account existing = removeActivity.accounts().findByInstance(i);
                    if (existing != null) {
                        AccountVault accounts = removeActivity.accounts();
                        long accountId = existing.id;
                        accounts.withFileLock(new InstanceUpdate(accounts, accountId, -1));
                    }
                    try {
                        // The virtual user is deleted only if one with id i exists; the loop stops
                        // at the first match.
                        List<BUserInfo> users = core.getUsers();
                        if (!users.isEmpty()) {
                            Iterator<BUserInfo> it2 = users.iterator();
                            while (true) {
                                if (it2.hasNext()) {
                                    if (it2.next().id == i) {
                                        core.deleteUser(i);
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } catch (Throwable unused3) {
                    }
                    SharedPreferences.Editor edit = removeActivity.prefs().edit();
                    // Each key is a prefix plus the id, so for id 3 this removes target_3,
                    // rejoin_3, fps_3 and so on.
                    for (String str2 : ListUtils.asFixedList(new String[]{"target_", "rejoin_", "fps_", "quality_", "scale_", "mute_", "cpu_level_", "cpu_cap_", "landscape_", "autoexec_dir_"})) {
                        edit.remove(str2 + i);
                    }
                    edit.apply();
                    // The ac_ keys for this id live in the shared "midnight" prefs file, apart
                    // from the activity's own prefs.
                    removeActivity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().remove("ac_on_" + i).remove("ac_ms_" + i).remove("ac_pts_" + i).apply();
                    try {
                        new File(removeActivity.getApplicationContext().getFilesDir(), "autoclick/" + i + ".conf").delete();
                    } catch (Throwable unused4) {
                    }
                    RejoinSettings.getPrefs(removeActivity).edit().remove("rejoin_own_" + i).remove("rejoin_own_on_" + i).remove("rejoin_own_every_" + i).remove("rejoin_own_stall_" + i).remove("rejoin_own_where_" + i).remove("rejoin_armed_" + i).remove("rejoin_" + i).apply();
                    new File(removeActivity.getFilesDir(), "thumbs/" + i + ".jpg").delete();
                    new File(removeActivity.getFilesDir(), "live/" + i).delete();
                    CpuThrottler.instance.applyCpuCap(removeActivity, i, NoItemsSet.INSTANCE, false);
                    new File(removeActivity.getFilesDir(), "vault/instance_" + i + ".txt").delete();
                    // The in-memory state and the virtual display are released last, after the
                    // instance's files and settings are gone.
                    InstanceManager.states.remove(Integer.valueOf(i));
                    VirtualDisplayManager.INSTANCE.releaseInstance(i);
                }
                // The lock covers the read-modify-write of the instance count and the removed set
                // in AdbClient's prefs.
                synchronized (AdbClient.KIND_THREE) {
                    SharedPreferences instancePrefs = AdbClient.getPrefs(removeActivity);
                    int i2 = instancePrefs.getInt("instances", 1);
                    // Merges the ids removed earlier with this batch, keeping insertion order; the
                    // count defaults to 1 when none is stored.
                    LinkedHashSet removed = SetUtil.union(AdbClient.getRemovedInstances(instancePrefs), list);
                    Set<Integer> remaining = new LinkedHashSet<>(removed);
                    // Shrink the instance count while the highest slots are removed ones.
                    while (true) {
                        // Example: with count 5 and removed {1,3,4}, slot 4 goes, then slot 3, and
                        // slot 2 is not removed, so the count stops at 3 and {1} stays recorded as
                        // a gap; if every slot is removed the count reaches 0.
                        if (i2 <= 0) {
                            break;
                        }
                        int i3 = i2 - 1;
                        if (remaining.contains(Integer.valueOf(i3))) {
                            remaining.remove(Integer.valueOf(i3));
                            i2--;
                        } else {
                            break;
                        }
                    }
                    AdbClient.trimRemovedInstances(instancePrefs, i2, remaining);
                }
                // The text is posted back on the main handler only after the prefs lock is
                // released.
                removeActivity.mainHandler.post(new ActivityTask(removeActivity, text, (byte) 1));
                return;
            case 7:
                List<Account> list2 = (List) this.first;
                MainActivity exportActivity = (MainActivity) this.second;
                ExportFormat exportFormat = (ExportFormat) this.third;
                // Kind 7 exports accounts: arrayList2 collects pairs of refreshed account and
                // cookie, while two counters track signed-out and skipped accounts.
                ArrayList arrayList2 = new ArrayList();
                BackspaceCounter flaggedCount = new BackspaceCounter();
                BackspaceCounter skippedCount = new BackspaceCounter();
                for (Account account : list2) {
                    String cookie = "";
                    try {
                        // A decrypt error leaves the cookie empty, so the account is counted as
                        // skipped.
                        cookie = exportActivity.accounts().decrypt(account);
                    } catch (Throwable unused5) {
                    }
                    if (cookie.length() == 0) {
                        skippedCount.count++;
                    } else {
                        Choice refreshResult = TypefaceCompatBase.fetchRobloxUser(cookie);
                        boolean flagged = refreshResult.signedOut;
                        UserRecord authenticatedUser = (UserRecord) refreshResult.value;
                        // The stored account is patched whenever the lookup returned a user or
                        // reported sign-out, so both outcomes are saved whether or not the account
                        // is exported.
                        if (authenticatedUser != null || flagged) {
                            AccountVault accounts = exportActivity.accounts();
                            long accountId = account.id;
                            UserPatch userPatch = new UserPatch(authenticatedUser, (byte) 1);
                            accounts.withFileLock(new AccountUpdate(accounts, accountId, userPatch));
                        }
                        if (authenticatedUser != null) {
                            // The exported copy takes the freshly fetched name and display name.
                            arrayList2.add(new Binding(Account.copy(account, authenticatedUser.name, authenticatedUser.displayName, null, 0L, false, null, 0, null, 1017), cookie));
                        } else if (flagged) {
                            flaggedCount.count++;
                        } else {
                            // A lookup that gave neither a user nor sign-out counts as skipped,
                            // the same as an empty cookie.
                            skippedCount.count++;
                        }
                    }
                }
                // The counts, the exported pairs, the original list and the format go to the main
                // handler as ExportResultTask kind 1.
                exportActivity.mainHandler.post(new ExportResultTask(flaggedCount, skippedCount, arrayList2, exportActivity, list2, exportFormat, (byte) 1));
                return;
            case 8:
                MainActivity pictureActivity = (MainActivity) this.first;
                BackgroundImage backgroundImage = (BackgroundImage) this.second;
                Uri uri2 = (Uri) this.third;
                // Kind 8: the image's width field is the target length for the longest side of the
                // saved picture.
                short s = backgroundImage.width;
                Object outcome = null;
                try {
                    ContentResolver contentResolver = pictureActivity.getContentResolver();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so no pixel memory is allocated.
                    options.inJustDecodeBounds = true;
                    InputStream openInputStream = contentResolver.openInputStream(uri2);
                    if (openInputStream != null) {
                        try {
                            BitmapFactory.decodeStream(openInputStream, null, options);
                        } catch (Throwable th1) {
                            MidnightHelper.closeWithSuppressed(openInputStream, th1);
                            throw th1;
                        }
                        openInputStream.close();
                    }
                    // Zero dimensions, from a null stream or a file that cannot be decoded, skip
                    // decoding, so outcome stays null and nothing is saved.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        int i4 = 1;
                        // Doubles the sample size while one more halving still keeps the longest
                        // side at or above the target; for 4000x3000 and a target of 1080, 4000/2
                        // = 2000 passes but 4000/4 = 1000 does not, so inSampleSize is 2.
                        while (Math.max(options.outWidth, options.outHeight) / (i4 * 2) >= s) {
                            i4 *= 2;
                        }
                        // A fresh stream is opened because the bounds pass consumed the first one.
                        InputStream openInputStream2 = contentResolver.openInputStream(uri2);
                        if (openInputStream2 != null) {
                            Bitmap decodeStream;
                            try {
                                BitmapFactory.Options options2 = new BitmapFactory.Options();
                                options2.inSampleSize = i4;
                                decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options2);
                            } catch (Throwable th2) {
                                MidnightHelper.closeWithSuppressed(openInputStream2, th2);
                                throw th2;
                            }
                            openInputStream2.close();
                            if (decodeStream != null) {
                                // Rotation from the EXIF orientation; any failure counts as no rotation.
                                Object rotation;
                                try {
                                    float f;
                                    InputStream openInputStream3 = contentResolver.openInputStream(uri2);
                                    if (openInputStream3 == null) {
                                        f = 0.0f;
                                    } else {
                                        try {
                                            int attributeInt = new ExifInterface(openInputStream3).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                                            // Every other orientation, including the default,
                                            // means no rotation.
                                            f = attributeInt != ExifInterface.ORIENTATION_ROTATE_180 ? attributeInt != ExifInterface.ORIENTATION_ROTATE_90 ? attributeInt != ExifInterface.ORIENTATION_ROTATE_270 ? 0.0f : 270.0f : 90.0f : 180.0f;
                                        } catch (Throwable th3) {
                                            MidnightHelper.closeWithSuppressed(openInputStream3, th3);
                                            throw th3;
                                        }
                                        openInputStream3.close();
                                    }
                                    rotation = f;
                                } catch (Throwable th7) {
                                    rotation = new Failure(th7);
                                }
                                float floatValue = ((Number) (rotation instanceof Failure ? Float.valueOf(0.0f) : rotation)).floatValue();
                                // Scales down only, never up: the 2000-pixel decode above gives
                                // 1080/2000 = 0.54, while an image already smaller than the target
                                // keeps scale 1.
                                float min = Math.min(1.0f, ((float) s) / ((float) Math.max(decodeStream.getWidth(), decodeStream.getHeight())));
                                Matrix matrix = new Matrix();
                                matrix.postScale(min, min);
                                // Rotation is applied after scaling, and createBitmap uses the
                                // bounds of the transformed image, so the 90 and 270 cases swap
                                // width and height.
                                matrix.postRotate(floatValue);
                                Bitmap createBitmap = Bitmap.createBitmap(decodeStream, 0, 0, decodeStream.getWidth(), decodeStream.getHeight(), matrix, true);
                                // createBitmap can return the source itself when the matrix
                                // changes nothing, so the source is recycled only when it is a
                                // different object.
                                if (createBitmap != decodeStream) {
                                    decodeStream.recycle();
                                }
                                File themeFile = ThemeStore.getThemeFile(pictureActivity, backgroundImage);
                                File parentFile = themeFile.getParentFile();
                                if (parentFile != null) {
                                    parentFile.mkdirs();
                                }
                                // The JPEG is written to a .tmp sibling first and then renamed
                                // over the target, so a failed write leaves no half-written file
                                // under the real name.
                                File file = new File(themeFile.getPath() + ".tmp");
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                try {
                                    createBitmap.compress(Bitmap.CompressFormat.JPEG, 88, fileOutputStream);
                                } catch (Throwable th8) {
                                    MidnightHelper.closeWithSuppressed(fileOutputStream, th8);
                                    throw th8;
                                }
                                fileOutputStream.close();
                                createBitmap.recycle();
                                // If the rename fails, the old file is deleted and the rename is
                                // tried once more.
                                if (!file.renameTo(themeFile)) {
                                    themeFile.delete();
                                    file.renameTo(themeFile);
                                }
                                SharedPreferences.Editor edit2 = pictureActivity.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit();
                                String lowerCase = backgroundImage.name().toLowerCase(Locale.ROOT);
                                // Resets the stored area value for this image, keyed by its
                                // lowercased enum name.
                                edit2.putString("ui_area_".concat(lowerCase), "0.5,0.5,1.0").apply();
                                outcome = Boolean.TRUE;
                            }
                        }
                    }
                } catch (Throwable th9) {
                    outcome = new Failure(th9);
                }
                // saved is true only when the whole path succeeded; null (no dimensions or no
                // decoded bitmap) and Failure both give false.
                boolean saved = false;
                if (outcome != null) {
                    saved = (Boolean) (outcome instanceof Failure ? Boolean.FALSE : outcome);
                }
                pictureActivity.mainHandler.post(new BackgroundTask2((byte) 1, pictureActivity, backgroundImage, saved));
                return;
            case 9:
                Context context = (Context) this.first;
                String code = (String) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                try {
                    // Kind 9 looks for the pairing service for up to 6000 ms; null means no open
                    // pairing dialog was found.
                    Integer discoverService = AdbPairing.discoverService(context, "_adb-tls-pairing._tcp", 6000L);
                    if (discoverService == null) {
                        AdbClient.showPairingNotification(context, "Pairing dialog not found", "In Wireless debugging, tap \"Pair device with pairing code\", then enter the code here.", true, false);
                    } else {
                        TypefaceCompatBase pairResult = AdbPairing.pair(context, code, discoverService);
                        // AppFonts is the success result: the paired flag is stored before the
                        // success notification is shown.
                        if (pairResult instanceof AppFonts) {
                            context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putBoolean("adb_paired", true).apply();
                            AdbClient.showPairingNotification(context, "Midnight is paired", "Instances can now get their own screen. Keep Wireless debugging on.", false, true);
                        } else if (pairResult instanceof PairingFailure) {
                            AdbClient.showPairingNotification(context, "Pairing failed: ".concat(((PairingFailure) pairResult).reason), "Check the 6-digit code in the pairing dialog and try again.", true, false);
                        } else {
                            // Any other result type throws; the finally still runs.
                            throw new AppException();
                        }
                    }
                    return;
                } finally {
                    // The PendingResult must be finished on every path, throws included, or the
                    // broadcast stays pending.
                    pendingResult.finish();
                }
            case 10:
                installApk();
                return;
            default:
                // Any kind not matched above lands here: a test embed is sent to the URL and the
                // outcome is reported.
                String url = (String) this.first;
                Context context2 = (Context) this.second;
                WebhookCallback webhookCallback = (WebhookCallback) this.third;
                Pair result;
                try {
                    byte[] bytes = WebhookClient.buildEmbedJson(url, NoticeLevel.STARTED, "Midnight test", -1, null, null, WebhookClient.getDeviceName(context2), MidnightUi.singletonList("The webhook works")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                    int status = WebhookClient.postWithRetry(url, "application/json", bytes);
                    // Only a 2xx status counts as success; a 404, for example, gives "The link
                    // answered HTTP 404".
                    if (200 <= status && status < 300) {
                        result = new Pair(Boolean.TRUE, "Test sent");
                    } else {
                        result = new Pair(Boolean.FALSE, "The link answered HTTP " + status);
                    }
                } catch (Throwable th10) {
                    // A network error is reported by the exception's simple class name only, for
                    // example "Could not reach the link (UnknownHostException)".
                    StringBuilder sb2 = new StringBuilder("Could not reach the link (");
                    sb2.append(th10.getClass().getSimpleName());
                    sb2.append(")");
                    result = new Pair(Boolean.FALSE, sb2.toString());
                }
                // Posts through a new main-looper Handler, because this branch has only a plain
                // Context and no activity handler.
                new Handler(Looper.getMainLooper()).post(new RunnableTask(webhookCallback, result, (byte) 25));
                return;
        }
    }
}
