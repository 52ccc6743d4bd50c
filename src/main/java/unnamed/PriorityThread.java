package unnamed;

public final class PriorityThread extends Thread {
    public final byte priority;

    public PriorityThread(Runnable backgroundRunnable) {
        super(backgroundRunnable, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public final void run() {
        // This is set inside run so it applies to the new thread and not the creating one; 10 is
        // THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(this.priority);
        super.run();
    }
}
