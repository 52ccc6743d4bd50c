package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

/** The agent's state inside a game process: which instance it belongs to, and memory trims. */
public final class MidnightAgent {
    public static volatile int instanceIndex = -1;

    // A kB field of /proc/self/status ("VmRSS:", "VmSwap:") in MB, 0 when unreadable.
    public static int readStatusMemoryMb(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String value = line.substring(key.length()).trim();
                    int space = value.indexOf(' ');
                    return (int) (Long.parseLong(space >= 0 ? value.substring(0, space) : value) / 1024L);
                }
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    // A trim request: runs MemoryTrimTask's trim off the main thread.
    public static void handleKeyEvent(int level, int rssBefore, boolean onScreen) {
        Thread thread = new Thread(new MemoryTrimTask(level, rssBefore, onScreen), "midnight-trim");
        thread.setDaemon(true);
        thread.start();
    }

}
