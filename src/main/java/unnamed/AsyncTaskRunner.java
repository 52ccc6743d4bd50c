package unnamed;

import android.os.Handler;

/** Runs the task and posts its result, or null on failure, to the handler. */
public final class AsyncTaskRunner implements Runnable {
    public CallbackDispatcher onSuccess;
    public LoaderTask task;
    public Handler handler;

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        try {
            // All three fields must be set before run, or it throws NullPointerException.
            result = task.call();
        } catch (Exception e) {
            // Only Exceptions map to null; Errors escape and nothing is posted. A task that
            // returns null looks the same as a failure.
            result = null;
        }
        handler.post(new TaggedRunnable(this.onSuccess, result, (byte) 1));
    }
}
