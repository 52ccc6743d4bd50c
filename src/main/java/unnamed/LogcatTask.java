/*
 * A Runnable whose job depends on the mode byte given to the constructor. Mode 0 starts a filtered
 * logcat process, stores it on the session host, and reads lines until the stream ends or the host
 * stops running. Each line whose process id parses is passed to InstanceManager.onLogLine; any
 * failure is logged and the process is destroyed. Any other mode reschedules the host's start task
 * on its worker handler, debounced against the last notification time.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.cyrivio.cloner.session.SessionHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class LogcatTask implements Runnable {
    public final byte mode;
    public final SessionHost host;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Mode 0: follow the game's logcat output and hand each line with a process id to InstanceManager.
                SessionHost current = SessionHost.instance;
                Process process = null;
                try {
                    // In logcat, "-T 1" starts from the most recent line instead of dumping the
                    // whole buffer, and "*:S" silences every tag not listed.
                    process = new ProcessBuilder("logcat", "-v", "threadtime", "-T", "1", "Roblox:I",
                            "ExperienceSession:I", "rbx.game.callback:I", "rbx.main:I", "*:S")
                            .redirectErrorStream(true).start();
                    this.host.logcatProcess = process;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    try {
                        // readLine blocks, so a cleared running flag is only noticed after the
                        // next line arrives or the stream closes.
                        while (this.host.running) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // The process id follows the timestamp in the threadtime format.
                            Integer pid = NumberParser.parseInt(StringUtils.substringBefore(' ',
                                    StringUtils.trim(line.substring(Math.min(19, line.length()))).toString()));
                            if (pid != null) {
                                int pidValue = pid;
                                InstanceManager manager = InstanceManager.INSTANCE;
                                InstanceManager.onLogLine(pidValue, line);
                            }
                        }
                    } catch (Throwable t) {
                        // The reader is closed before rethrowing, and the outer catch then logs
                        // the error.
                        MidnightHelper.closeWithSuppressed(reader, t);
                        throw t;
                    }
                    reader.close();
                } catch (Throwable t) {
                    Log.w("MidnightHost", "log reader stopped: " + t);
                } finally {
                    // Destroying the process on every exit path keeps the child logcat process
                    // from outliving the reader.
                    if (process != null) {
                        process.destroy();
                    }
                }
                return;
            }
            default:
                // Other modes: run the start task now, or delay it while the last notification is recent.
                if (this.host.running) {
                    Handler worker = this.host.worker;
                    // Removing the pending callback first collapses repeated triggers into one
                    // scheduled run.
                    worker.removeCallbacks(this.host.startTask);
                    // Example: a notification at 1000 ms and this run at 1200 ms gives 200 < 500,
                    // so the task is posted to run at 1700 ms.
                    if (SystemClock.elapsedRealtime() - this.host.lastNotifyTime < 500L) {
                        this.host.worker.postDelayed(this.host.startTask, 500L);
                    } else {
                        this.host.startTask.run();
                    }
                }
                return;
        }
    }

    public LogcatTask(SessionHost sessionHost, byte b) {
        this.mode = b;
        this.host = sessionHost;
    }
}
