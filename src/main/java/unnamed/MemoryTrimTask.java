package unnamed;

import java.nio.charset.StandardCharsets;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.drararen.blackbox.core.NativeCore;

/**
 * Mode 0 forwards level, rssBefore and onScreen to handleKeyEvent. Mode 1 trims memory and, at
 * level 3 or above, may swap out pages.
 */
public final class MemoryTrimTask implements Runnable {
    public final byte mode;

    public final int level;

    public final int rssBefore;

    public final boolean onScreen;

    /**
     * The argument order differs between the two constructors; it is what selects the mode.
     */
    public MemoryTrimTask(boolean paramBoolean, int paramInt1, int paramInt2) {
        this.mode = 0;
        this.onScreen = paramBoolean;
        this.level = paramInt1;
        this.rssBefore = paramInt2;
    }

    public MemoryTrimTask(int paramInt1, int paramInt2, boolean paramBoolean) {
        this.mode = 1;
        this.level = paramInt1;
        this.rssBefore = paramInt2;
        this.onScreen = paramBoolean;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        boolean bool = this.onScreen;
        int i = this.rssBefore, j = this.level;
        switch (b) {
            default:
                System.gc();
                Runtime.getRuntime().gc();
                int start = 0;
                boolean purged = false;
                try {
                    // A failing native trim is ignored and logged as purge=false.
                    purged = NativeCore.trimNativeHeap();
                } catch (Throwable throwable) {
                }
                int instance = MidnightAgent.instanceIndex + 1;
                int index = MidnightAgent.instanceIndex;
                // Instance numbers in the logs are 1-based. rssBefore is used only in this log
                // line.
                Log.i("MidnightAgent", "instance " + instance + ": trimmed (level " + j + ") " + i + " -> " + MidnightAgent.readStatusMemoryMb("VmRSS:") + " MB, heap purge=" + purged);
                if (j >= 3) {
                    // Swap-out is never tried while this instance is on the real screen.
                    if (bool) {
                        Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swap-out skipped, on the real screen");
                        return;
                    } else {
                        long l2;
                        // Read SwapTotal from /proc/meminfo; any failure counts as no swap
                        try {
                            File file = new File("/proc/meminfo");
                            Charset charset = StandardCharsets.UTF_8;
                            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
                            BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
                            try {
                                Iterator iterator = ((LineSequence) MidnightUi.readLines(reader)).iterator();
                                String s;
                                do {
                                    if (!iterator.hasNext())
                                        throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                                    s = (String) iterator.next();
                                } while (!StringUtils.hasPrefix(s, "SwapTotal:"));
                                // Splits the line on whitespace and takes the second token, e.g.
                                // "SwapTotal:  2097148 kB" gives 2097148.
                                CharSequence charSequence = s;
                                Pattern pattern = Pattern.compile("\\s+");
                                Matcher matcher = pattern.matcher(charSequence);
                                List list1;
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
                                l2 = Long.parseLong((String) list1.get(1));
                            } catch (Throwable throwable1) {
                                // The reader is closed on both paths, and the error is rethrown to
                                // the outer catch, which treats it as no swap.
                                MidnightHelper.closeWithSuppressed(reader, throwable1);
                                throw throwable1;
                            }
                            reader.close();
                        } catch (Throwable throwable) {
                            l2 = 0L;
                        }
                        // Zero swap, a missing SwapTotal line or an unreadable file all skip the
                        // swap-out.
                        if (l2 <= 0L) {
                            Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swap-out skipped, the device has no swap");
                            return;
                        }
                        int k = MidnightAgent.readStatusMemoryMb("VmRSS:");
                        // rssBefore is no longer needed, so i now holds VmSwap before the
                        // swap-out, for the log.
                        i = MidnightAgent.readStatusMemoryMb("VmSwap:");
                        long l1 = SystemClock.uptimeMillis();
                        try {
                            l2 = NativeCore.pageOutAnon();
                        } catch (Throwable throwable1) {
                            Log.w("MidnightAgent", "swap-out failed: " + throwable1);
                            return;
                        }
                        long l = SystemClock.uptimeMillis() - l1;
                        Log.i("MidnightAgent", "instance " + (MidnightAgent.instanceIndex + 1) + ": swapped out (asked " + l2 + " MB, " + l + " ms) RSS " + k + " -> " + MidnightAgent.readStatusMemoryMb("VmRSS:") + " MB, swap " + i + " -> " + MidnightAgent.readStatusMemoryMb("VmSwap:") + " MB");
                        return;
                    }
                } else {
                    return;
                }
            case 0:
                break;
        }
        int current = MidnightAgent.instanceIndex;
        MidnightAgent.handleKeyEvent(j, i, bool);
    }
}
