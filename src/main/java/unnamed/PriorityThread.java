package unnamed;

import android.os.Process;

public final class PriorityThread extends Thread {
    public final byte priority;

    public PriorityThread(Runnable backgroundRunnable) {
        super(backgroundRunnable, "fonts-androidx");
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final void run() {
        // This is set inside run so it applies to the new thread and not the creating one.
        Process.setThreadPriority(this.priority);
        super.run();
    }
}
