/*
 * Runs one of three jobs chosen by kind, each reading static state shared with other classes. Kind
 * 0 loads the avatar for id, caches it, and hands the bitmap with that id's pending listeners to
 * the main thread. Kind 1 clears the clipboard only if ClipboardUtil still holds the same stamp.
 * Any other kind brings the app task whose base activity is MainActivity to the front, unless
 * RetryPolicy.lastUpdateMs is later than id.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyrivio.cloner.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundTask4 implements Runnable {

    /**
     * Selects the branch in run: 0 loads an avatar, 1 clears the clipboard, and any other value
     * reorders tasks.
     */
    public final byte kind;
    /**
     * Used as the avatar key for kind 0, as the stamp compared for kind 1, and as the time
     * threshold for other kinds.
     */
    public final long id;
    public final Context context;

    /**
     * This constructor always builds a kind 1 (clipboard) task.
     */
    public BackgroundTask4(long id, Context context) {
        this.kind = 1;
        this.id = id;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = this.context;
                long id = this.id;
                Bitmap avatarBitmap = null;

                try {
                    // A failed load is logged by exception class name only and leaves the bitmap
                    // null.
                    avatarBitmap = AvatarLoader.loadAvatar(id, context);
                } catch (Throwable th) {
                    String errorName = th.getClass().getSimpleName();
                    Log.w("MidnightAvatar", "avatar failed: ".concat(errorName));
                }

                HashMap pendingCallbacks = AvatarLoader.pendingCallbacks;
                List listeners;

                synchronized (pendingCallbacks) {
                    // The list is removed rather than read, so a second task for the same id finds
                    // no entry and cannot deliver the same callbacks again.
                    listeners = (List) pendingCallbacks.remove(id);
                }

                // A missing entry becomes an empty list, so RunnableTask never receives null.
                if (listeners == null) {
                    listeners = EmptyList.INSTANCE;
                }

                // If loading failed, nothing is cached and the removed listeners get no callback.
                if (avatarBitmap != null) {
                    ConcurrentHashMap avatarCache = AvatarLoader.avatarCache;
                    // Once the cache holds 64 entries it is emptied entirely instead of evicting
                    // one, so the new record starts a fresh cache.
                    if (avatarCache.size() >= 64) {
                        avatarCache.clear();
                    }

                    avatarCache.put(id, new AvatarRecord(avatarBitmap, System.currentTimeMillis()));

                    // Listeners run on the main handler's thread, after the cache already holds
                    // the bitmap.
                    AvatarLoader.mainHandler.post(new RunnableTask(listeners, avatarBitmap, (byte) 0));
                }

                return;
            }

            case 1: {
                // The clipboard is cleared only if pendingClearStamp still equals this task's id.
                // If the stamp has changed since, this task does nothing.
                if (ClipboardUtil.pendingClearStamp == this.id) {
                    ClipboardUtil.clearClipboard(this.context);
                }

                return;
            }

            default: {
                // Brings the task whose base activity is MainActivity to the front.
                Context context = this.context;
                long id = this.id;
                // Runs only when lastUpdateMs is at most id: id 1000 with lastUpdateMs 1200 skips,
                // while 1000 with 1000 proceeds.
                if (RetryPolicy.lastUpdateMs <= id) {
                    ActivityManager activityManager = context.getSystemService(ActivityManager.class);
                    ActivityManager.AppTask mainTask = null;
                    if (activityManager != null) {
                        try {
                            Iterable<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
                            for (ActivityManager.AppTask appTask : tasks) {
                                ActivityManager.RecentTaskInfo info = appTask.getTaskInfo();
                                String className;
                                ComponentName component;
                                if (info != null && (component = info.baseActivity) != null) {
                                    className = component.getClassName();
                                } else {
                                    className = null;
                                }
                                // The first task whose base activity class name matches
                                // MainActivity is taken.
                                if (TypefaceCompatBase.objectsEqual(className, MainActivity.class.getName())) {
                                    mainTask = appTask;
                                    break;
                                }
                            }
                        } catch (Throwable ignored) {
                        }

                        // Exceptions from scanning or from moveToFront are swallowed, so a failure
                        // just leaves the task order unchanged.
                        if (mainTask != null) {
                            try {
                                mainTask.moveToFront();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    public BackgroundTask4(Context context, long id, byte kind) {
        this.kind = kind;
        this.context = context;
        this.id = id;
    }
}
