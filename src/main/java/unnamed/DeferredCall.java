package unnamed;

import java.io.Serializable;

/**
 * Runnable that passes the stored code and payload to owner.listener.onResult. The code is
 * narrowed to a byte, so 200 arrives as -56.
 */
public final class DeferredCall implements Runnable {
    public final byte code;
    public final Serializable payload;
    public final BaselineProfileStrategy owner;

    public DeferredCall(BaselineProfileStrategy owner, int code, Serializable payload) {
        this.owner = owner;
        this.code = (byte) code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.owner.listener.onResult(code, this.payload);
    }
}
