package unnamed;

import com.cyrivio.cloner.session.SessionHost;

/** Posted on the host's worker when a launch is queued: kind 1 kicks the host tick at once. */
public final class HostTask implements Runnable {
    public final SessionHost host;
    public final byte kind;

    public HostTask(SessionHost host, byte kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new LogcatTask(this.host, this.kind).run();
    }
}
