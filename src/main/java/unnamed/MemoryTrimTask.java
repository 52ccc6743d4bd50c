/*
 * Runs one memory-trim step for an agent instance, picking the path from a mode byte that the
 * chosen constructor sets. Resident and swap sizes, in MB, are read through
 * MidnightAgent.readStatusMemoryMb before and after each native call so the logs can show the
 * change. Native failures are caught and only change what is logged, or end the run early.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.drararen.blackbox.core.NativeCore;

/**
 * Mode 0 forwards level, rssBefore and onScreen to startTrim. Mode 1 trims memory and, at
 * level 3 or above, may swap out pages.
 */
public final class MemoryTrimTask implements Runnable {
    public final byte mode;

    public final int level;

    public final int rssBefore;

    public final boolean onScreen;

    /**
     * The two constructors differ only in argument order; this one gives mode 0.
     */
    public MemoryTrimTask(boolean onScreen, int level, int rssBefore) {
        this.mode = 0;
        this.onScreen = onScreen;
        this.level = level;
        this.rssBefore = rssBefore;
    }

    public MemoryTrimTask(int level, int rssBefore, boolean onScreen) {
        this.mode = 1;
        this.level = level;
        this.rssBefore = rssBefore;
        this.onScreen = onScreen;
    }

    @Override
    public final void run() {
        boolean onScreen = this.onScreen;
        int before = this.rssBefore, level = this.level;
        // Every path in the default branch returns, so only mode 0 reaches the startTrim call
        // after the switch.
        switch (this.mode) {
            default:
                // Both GC calls are only requests; the native trim that follows runs either way.
                System.gc();
                Runtime.getRuntime().gc();
                int start = 0;
                boolean purged = false;
                try {
                    // A throwing native call counts as no purge, so the log shows purge=false.
                    purged = NativeCore.trimNativeHeap();
                } catch (Throwable throwable) {
                }
                int instance = MidnightAgent.instanceIndex + 1;
                Log.i("MidnightAgent", "instance " + instance + ": trimmed (level " + level + ") " + before + " -> " + MidnightAgent.readStatusMemoryMb("VmRSS:") + " MB, heap purge=" + purged);
                if (level >= 3) {
                    if (onScreen) {
                        Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swap-out skipped, on the real screen");
                        return;
                    } else {
                        long swap;
                        // Read SwapTotal from /proc/meminfo; any failure counts as no swap
                        try {
                            File file = new File("/proc/meminfo");
                            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                            BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
                            try {
                                // Takes the first line starting with "SwapTotal:". Without one,
                                // NoSuchElementException is thrown, which, like any read or parse
                                // error, ends with swap set to 0.
                                Iterator iterator = MidnightUi.readLines(reader).iterator();
                                String s;
                                do {
                                    if (!iterator.hasNext())
                                        throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                                    s = (String) iterator.next();
                                } while (!StringUtils.hasPrefix(s, "SwapTotal:"));
                                CharSequence charSequence = s;
                                Pattern pattern = Pattern.compile("\\s+");
                                Matcher matcher = pattern.matcher(charSequence);
                                List list1;
                                // Splits on runs of whitespace and takes the second field. For
                                // example, "SwapTotal:   4096 kB" gives ["SwapTotal:", "4096",
                                // "kB"], so swap is 4096.
                                if (!matcher.find()) {
                                    list1 = MidnightUi.singletonList(charSequence.toString());
                                } else {
                                    ArrayList parts = new ArrayList<>(10);
                                    do {
                                        parts.add(charSequence.subSequence(start, matcher.start()).toString());
                                        start = matcher.end();
                                    } while (matcher.find());
                                    parts.add(charSequence.subSequence(start, charSequence.length()).toString());
                                    list1 = parts;
                                }
                                swap = Long.parseLong((String) list1.get(1));
                            } catch (Throwable throwable1) {
                                // Closes the reader with the parse error kept as the primary one,
                                // then rethrows it to the outer handler.
                                MidnightHelper.closeWithSuppressed(reader, throwable1);
                                throw throwable1;
                            }
                            reader.close();
                        } catch (Throwable throwable) {
                            swap = 0L;
                        }
                        if (swap <= 0L) {
                            Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swap-out skipped, the device has no swap");
                            return;
                        }
                        int rssBeforeSwap = MidnightAgent.readStatusMemoryMb("VmRSS:");
                        // rssBefore is no longer needed, so before now holds VmSwap before
                        // the swap-out, for the log.
                        before = MidnightAgent.readStatusMemoryMb("VmSwap:");
                        // Times only the native swap-out call, in uptime milliseconds.
                        long startedAt = SystemClock.uptimeMillis();
                        try {
                            // swap is reused to hold the amount the native call returns, which is
                            // logged as the MB asked.
                            swap = NativeCore.pageOutAnon();
                        } catch (Throwable throwable1) {
                            // A failed swap-out logs a warning and returns without taking a second
                            // memory reading.
                            Log.w("MidnightAgent", "swap-out failed: " + throwable1);
                            return;
                        }
                        long took = SystemClock.uptimeMillis() - startedAt;
                        Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swapped out (asked " + swap + " MB, " + took + " ms) RSS " + rssBeforeSwap + " -> " + MidnightAgent.readStatusMemoryMb("VmRSS:") + " MB, swap " + before + " -> " + MidnightAgent.readStatusMemoryMb("VmSwap:") + " MB");
                        return;
                    }
                } else {
                    return;
                }
            case 0:
                break;
        }
        MidnightAgent.startTrim(level, before, onScreen);
    }
}
