package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Forwards the result to the delegate, then shuts down the executor.
 */
public final class ExecutorShutdownCallback extends MetadataLoaderCallback {

    public final MetadataLoaderCallback delegate;

    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(MetadataLoaderCallback paramThemeVault, ThreadPoolExecutor paramThreadPoolExecutor) {
        this.delegate = paramThemeVault;
        this.executor = paramThreadPoolExecutor;
    }

    @Override
    public final void onFailure(Throwable paramThrowable) {
        // finally shuts down the executor even when the delegate throws. shutdown lets queued
        // tasks finish but refuses new ones.
        try {
            this.delegate.onFailure(paramThrowable);
            return;
        } finally {
            this.executor.shutdown();
        }
    }

    @Override
    public final void onSuccess(MetadataRepo bindPhoneCallback) {
        try {
            this.delegate.onSuccess(bindPhoneCallback);
            return;
        } finally {
            this.executor.shutdown();
        }
    }
}
