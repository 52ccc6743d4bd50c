/*
 * One class that plays several callback roles, chosen by constructor and by what host holds. It
 * can be a profile-install result listener that logs codes and answers a ProfileInstallReceiver,
 * an Initializer that starts its work on a one-thread pool, a sink that forwards messages, codes
 * and dismissals to LogWriter for a PageViewerController's current page, or a wrapper around emoji
 * input help for an EditTextHolder. Each method casts host to the type its role needs, so calling
 * a method on an instance built for a different role throws ClassCastException.
 */
package unnamed;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class InstallerCallbacks implements Initializer, StatusCallback, ResultListener {
    /**
     * Role object: null, a receiver, a PageViewerController, a sheet behavior, an EmojiInputHelper
     * or a nested InstallerCallbacks, depending on how this instance was built.
     */
    public Object host;

    public InstallerCallbacks() {
    }

    public InstallerCallbacks(Object host) {
        this.host = host;
    }

    /**
     * Kind 4 builds the emoji helper directly; any other kind wraps a kind-4 instance, which is
     * the nesting setWatcherEnabled expects.
     */
    public InstallerCallbacks(EditTextHolder editText, byte kind) {
        switch (kind) {
            case 4:
                EmojiInputHelper emojiInputHelper = new EmojiInputHelper();
                emojiInputHelper.holder = editText;
                EmojiTextWatcher keyTextWatcher = new EmojiTextWatcher(editText);
                emojiInputHelper.watcher = keyTextWatcher;
                editText.addTextChangedListener(keyTextWatcher);
                // Creates one shared CustomEditableFactory under its lock; the outer check skips
                // the lock once the factory exists.
                if (CustomEditableFactory.instance == null) {
                    synchronized (CustomEditableFactory.lock) {
                        if (CustomEditableFactory.instance == null) {
                            CustomEditableFactory customEditableFactory = new CustomEditableFactory();
                            try {
                                // Passing false loads the class without initializing it; a failure
                                // is swallowed, so the factory is still installed.
                                CustomEditableFactory.editableClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, CustomEditableFactory.class.getClassLoader());
                            } catch (Throwable e) {
                                // editableClass stays unset when the class cannot be loaded
                            }
                            CustomEditableFactory.instance = customEditableFactory;
                        }
                    }
                }
                editText.setEditableFactory(CustomEditableFactory.instance);
                this.host = emojiInputHelper;
                return;
            default:
                this.host = new InstallerCallbacks(editText, (byte) 4);
                return;
        }
    }

    public InstallerCallbacks(SideSheetBehavior sideSheetBehavior) {
        this.host = sideSheetBehavior;
        new CheckTask(this, (byte) 13);
    }

    public InstallerCallbacks(BottomSheetBehavior bottomSheetBehavior) {
        this.host = bottomSheetBehavior;
        new RepeatingTask(this, (byte) 0);
    }

    /**
     * Maps result codes to names for the log. An unlisted code logs an empty message but still
     * reaches setResultCode when there is a receiver.
     */
    @Override
    public final void onResult(int i, Serializable diagnostics) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with diagnostics cast to Throwable; every other
        // code is logged at debug level and its diagnostics are ignored.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) diagnostics);
        } else {
            Log.d("ProfileInstaller", str);
        }
        // Only the receiver role has a broadcast to answer; the start-up install (no host) just logs.
        if (this.host != null) {
            ((ProfileInstallReceiver) this.host).setResultCode(i);
        }
    }

    @Override
    public final void init(MetadataLoaderCallback theme) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Core size 0, at most one thread and a 15-second keep-alive: queued tasks run one at a
        // time on a single thread, and that thread ends when it sits idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new WebhookPostTask(this, theme, threadPoolExecutor, (byte) 2));
    }

    @Override
    public final void onDone() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onMessage(String str) {
        ExecutorService executorService = LogWriter.executor;
        LogWriter.sendText(((PageViewerController) this.host).currentPageId, str);
    }

    @Override
    public final void onCode(int i) {
        ExecutorService executorService = LogWriter.executor;
        int i2 = ((PageViewerController) this.host).currentPageId;
        // Only positive codes are recorded; zero or a negative code neither marks input nor queues
        // text. Code 5 queues 'B 5' plus a newline.
        if (i > 0) {
            LogWriter.markInput(i2);
            LogWriter.enqueue(i2, "B " + i + '\n');
        }
    }

    @Override
    public final void onDismiss() {
        ExecutorService executorService = LogWriter.executor;
        int i = ((PageViewerController) this.host).currentPageId;
        // Marks input before queueing the end marker, in the same order as onCode.
        LogWriter.markInput(i);
        LogWriter.enqueue(i, "E\n");
    }

    /**
     * Returns a NumberKeyListener or an already wrapped listener unchanged and null for null; any
     * other listener is wrapped once, so repeated calls do not stack wrappers.
     */
    public final KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        if (keyListener instanceof KeyListenerWrapper) {
            return keyListener;
        }
        if (keyListener == null) {
            return null;
        }
        return keyListener instanceof NumberKeyListener ? keyListener : new KeyListenerWrapper(keyListener);
    }

    public final void setWatcherEnabled(boolean z) {
        Object obj = ((EmojiInputHelper) ((InstallerCallbacks) this.host).host).watcher;
        EmojiTextWatcher keyTextWatcher = (EmojiTextWatcher) obj;
        // Does nothing when the state is unchanged. Otherwise, any pending init callback is first
        // removed from EmojiCompat's list under the write lock; when enabling, the watcher is then
        // attached to its holder with the current metadata.
        if (keyTextWatcher.enabled != z) {
            if (((ViewRefreshTask) keyTextWatcher.initCallback) != null) {
                EmojiCompat emojiRegistry = EmojiCompat.get();
                ViewRefreshTask viewRefreshTask = (ViewRefreshTask) keyTextWatcher.initCallback;
                emojiRegistry.getClass();
                MidnightUi.requireNonNull(viewRefreshTask, "initCallback cannot be null");
                ReentrantReadWriteLock reentrantReadWriteLock = emojiRegistry.lock;
                reentrantReadWriteLock.writeLock().lock();
                try {
                    emojiRegistry.initCallbacks.remove(viewRefreshTask);
                } finally {
                    reentrantReadWriteLock.writeLock().unlock();
                }
            }
            keyTextWatcher.enabled = z;
            if (z) {
                EmojiTextWatcher.attach((EditTextHolder) keyTextWatcher.holder, EmojiCompat.get().getMetadata());
            }
        }
    }
}
