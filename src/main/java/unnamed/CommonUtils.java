/*
 * Static helpers used across the program: string concatenation shortcuts, Slog logging that
 * appends an exception message, a close helper for locks or executors, and two small mappings from
 * one-based ints. The mapping helpers throw NullPointerException on out-of-range input instead of
 * returning a default.
 */
package unnamed;

import java.nio.channels.FileLock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import top.drararen.blackbox.utils.Slog;

public abstract class CommonUtils {
    /**
     * Builds prefix + first + separator + second; for example (3, 4, "v", ".") gives "v3.4".
     */
    public static String concatIntsAndStrings(int first, int second, String prefix, String separator) {
        return new StringBuilder(prefix)
                .append(first)
                .append(separator)
                .append(second)
                .toString();
    }

    public static String concatIntString(int number, String suffix) {
        return number + suffix;
    }

    public static String concatIntStrings(int number, String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(number)
                .append(suffix)
                .toString();
    }

    public static String concatStringInt(String prefix, int number) {
        return new StringBuilder(prefix)
                .append(number)
                .toString();
    }

    public static String concatStrings(String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(suffix)
                .toString();
    }

    public static String concatThreeStrings(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix)
                .append(middle)
                .append(suffix)
                .toString();
    }

    /**
     * Returns the builder unfinished so callers can append more, such as the exception message
     * added by the logging helpers.
     */
    public static StringBuilder newConcatBuilder(String prefix, String name, String suffix) {
        return new StringBuilder(prefix)
                .append(name)
                .append(suffix);
    }

    public static void noOp() {}

    /**
     * Appends e.getMessage() to the caller's builder, which changes that builder, then logs it as
     * an error; a null message appends the text "null".
     */
    public static void logErrorWithMessage(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Slog.e(tag, message.toString());
    }

    /**
     * Closes an AutoCloseable; otherwise it shuts down an ExecutorService that is not the common
     * pool and waits for it to finish. A lock of any other type, or a null lock, throws
     * IllegalArgumentException.
     */
    public static void closeLock(FileLock lock) throws Exception {
        if (lock instanceof AutoCloseable) {
            lock.close();
        } else if (lock instanceof ExecutorService) {
            ExecutorService executor = (ExecutorService) lock;
            if (executor != ForkJoinPool.commonPool()) {
                boolean isShutdown = executor.isTerminated();
                if (!isShutdown) {
                    executor.shutdown();
                    boolean interrupted = false;
                    // Keep waiting until the executor has fully terminated.
                    while (!isShutdown) {
                        try {
                            isShutdown = executor.awaitTermination(1, TimeUnit.DAYS);
                        } catch (InterruptedException ex) {
                            if (!interrupted) {
                                // The first interrupt forces the executor down with shutdownNow,
                                // but waiting goes on until it terminates; the thread's interrupt
                                // status is restored once waiting ends.
                                executor.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void logWarningWithMessage(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Slog.w(tag, message.toString());
    }

    /**
     * Maps 1 through 9 to alignment names, so 4 gives "RIGHT"; 0 or any value outside 1 to 9
     * throws NullPointerException.
     */
    public static String alignmentName(int value) {
        switch (value) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw new NullPointerException();
        }
    }

    /**
     * Turns a one-based code into a zero-based index, so 3 gives 2; zero throws
     * NullPointerException, and a negative value is simply decremented.
     */
    public static int toZeroBased(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
