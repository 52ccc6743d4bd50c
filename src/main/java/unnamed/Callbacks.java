package unnamed;

import java.util.HashMap;

/** Font requests in flight: request id to the list of CallbackDispatchers waiting for its reply. */
public final class Callbacks {
    public static final Object lock = new Object();
    public static final HashMap pending = new HashMap();
}
