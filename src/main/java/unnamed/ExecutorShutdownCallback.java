/*
 * Wraps a metadata loader callback so that, after the result or failure is forwarded, the thread
 * pool that ran the load is shut down, even when the wrapped callback throws.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorShutdownCallback extends MetadataLoaderCallback {

    public final MetadataLoaderCallback delegate;

    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(MetadataLoaderCallback delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public final void onFailure(Throwable error) {
        try {
            this.delegate.onFailure(error);
            return;
        } finally {
            // shutdown lets queued tasks finish but accepts no new ones.
            this.executor.shutdown();
        }
    }

    @Override
    public final void onSuccess(MetadataRepo metadata) {
        try {
            this.delegate.onSuccess(metadata);
            return;
        } finally {
            this.executor.shutdown();
        }
    }
}
