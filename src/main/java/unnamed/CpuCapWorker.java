package unnamed;

import android.util.Log;

import java.util.Set;

/**
 * Throttles a set of pids in 100 ms periods: SIGCONT, sleep, then SIGSTOP, sleep. The fields are
 * volatile so another thread can retune or stop the worker while it runs.
 */
public final class CpuCapWorker extends Thread {

    public final int index;
    public volatile boolean running;
    public volatile int cpuPercent;
    public volatile Set pids;

    public CpuCapWorker(int idx, int cpuPercent, Set pids) {
        super(CommonUtils.concatStringInt("cpucap-", idx));
        this.index = idx;
        this.cpuPercent = cpuPercent;
        this.pids = pids;
        this.running = true;
    }

    @Override
    public final void run() {
        Log.i("Midnight", "instance " + (index + 1) + ": CPU cap on at " + cpuPercent + "%");
        // Holds the pids last sent SIGSTOP. The next iteration or the finally block continues
        // them.
        Set currentlyStopped = NoItemsSet.INSTANCE;

        try {
            while (running) {
                // Load cpuPercent and pids once: duty-cycle math and signal targets must agree
                int pct = cpuPercent;
                int clamped = Theme.coerceInInt(pct, 1, 99);
                // The period is 100 ms, so the first sleep equals the clamped percent. For
                // example, 30 gives 30 ms continued and 70 ms stopped, and 0 is raised to 1,
                // giving 1 and 99.
                long stopMs = 100 * clamped / 100;
                if (stopMs < 1) stopMs = 1;
                long contMs = 100 - stopMs;
                Set targetPids = pids;

                // Resume any previously stopped processes (pid set may have changed)
                if (!currentlyStopped.isEmpty()) {
                    CpuThrottler.sendSignal(currentlyStopped, 18); // SIGCONT
                    currentlyStopped = NoItemsSet.INSTANCE;
                }

                // Fewer than 5% idle: no benefit, just sleep
                if (contMs < 5 || targetPids.isEmpty()) {
                    Thread.sleep(100);
                    continue;
                }

                // Run phase
                CpuThrottler.sendSignal(targetPids, 18); // SIGCONT

                Thread.sleep(stopMs);

                // Checking again here avoids a SIGSTOP right as the worker is told to exit.
                if (!running) break;

                // Stop phase
                currentlyStopped = targetPids;
                CpuThrottler.sendSignal(targetPids, 19); // SIGSTOP

                Thread.sleep(contMs);
            }
        } catch (InterruptedException ignored) {
            // Normal shutdown path
        } finally {
            // Always resume stopped processes when exiting
            CpuThrottler.sendSignal(SetUtil.union(currentlyStopped, pids), 18);
            Log.i("Midnight", "instance " + (index + 1) + ": CPU cap off");
        }
    }
}
