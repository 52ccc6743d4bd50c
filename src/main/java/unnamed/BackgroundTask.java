package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicLong;

/** Kind 12 runs the setup screen's device check off the main thread; kind 13 shows its report on the main thread. */
public final class BackgroundTask implements Runnable {
    /** Length of each speed measurement. */
    public static final long BENCH_MILLIS = 300L;

    public final byte kind;
    public final Object first;
    public final Object second;

    public BackgroundTask(Object first, byte kind) {
        this(first, null, kind);
    }

    public BackgroundTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        SetupScreen screen = (SetupScreen) this.first;
        if (this.kind == 13) {
            screen.showResults((DeviceReport) this.second);
            return;
        }
        Context context = screen.activity.getApplicationContext();
        ActionDispatcher progress = new ActionDispatcher(screen, (byte) 7);
        progress.apply("Checking memory\u2026");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        int cores = Runtime.getRuntime().availableProcessors();
        progress.apply("Measuring speed on one core\u2026");
        int single = (int) runWork(1);
        progress.apply("Measuring speed on " + cores + " cores\u2026");
        int multi = (int) runWork(cores);
        long free = new StatFs(context.getFilesDir().getPath()).getAvailableBytes() / 1048576L;
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        DeviceReport report = new DeviceReport((int) (memoryInfo.totalMem / 1048576L), (int) (memoryInfo.availMem / 1048576L), cores,
                maxFreqMhz(cores), single, multi, abi.startsWith("x86"), Build.VERSION.RELEASE, free, System.currentTimeMillis());
        AdbClient.savePerfReport(context, report);
        screen.activity.mainHandler.post(new BackgroundTask(screen, report, (byte) 13));
    }

    /** Highest cpuinfo_max_freq of the cores in MHz, 0 when unreadable. */
    public static int maxFreqMhz(int cores) {
        int best = 0;
        for (int i = 0; i < cores; i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                best = Math.max(best, (int) (Long.parseLong(r.readLine().trim()) / 1000L));
            } catch (Throwable ignored) {
            }
        }
        return best;
    }

    /** Runs the same integer and float work on the given number of threads for BENCH_MILLIS; the score is rounds per second over 500, summed over the threads (one desktop core gives about 1000). */
    public static long runWork(int threads) {
        AtomicLong rounds = new AtomicLong();
        long until = System.nanoTime() + BENCH_MILLIS * 1000000L;
        Thread[] workers = new Thread[threads];
        for (int t = 0; t < threads; t++) {
            workers[t] = new Thread(() -> {
                long n = 0;
                long x = 88172645463325252L;
                double d = 1.0;
                while (System.nanoTime() < until) {
                    for (int i = 0; i < 1000; i++) {
                        x ^= x << 13;
                        x ^= x >>> 7;
                        x ^= x << 17;
                        d = d * 1.0000001 + (x & 1023);
                    }
                    n++;
                }
                if (d == 0 && x == 0) n++;
                rounds.addAndGet(n);
            }, "midnight-bench");
            workers[t].start();
        }
        for (Thread w : workers) {
            try {
                w.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return rounds.get() * 1000L / BENCH_MILLIS / 500L;
    }
}
