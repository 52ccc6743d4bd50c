package unnamed;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;

/** Tells the user how a batch install went, on the main thread, and refreshes the Instances tab. */
public final class InstallResultReporter implements Runnable {
    public final ValueHolder firstFailure;
    public final boolean fromFile;
    public final InstanceManager2 host;
    public final String label;
    public final ArrayList installed;
    public final CpuState failed;

    public InstallResultReporter(ValueHolder firstFailure, boolean fromFile, InstanceManager2 host, String label,
            ArrayList installed, CpuState failed) {
        this.firstFailure = firstFailure;
        this.fromFile = fromFile;
        this.host = host;
        this.label = label;
        this.installed = installed;
        this.failed = failed;
    }

    @Override
    public final void run() {
        MainActivity activity = host.activity;
        int done = installed.size();
        String what = done == 1 ? "instance " + (((Number) installed.get(0)).intValue() + 1) : done + " instances";
        String message = (fromFile ? "Installed " : "Cloned ") + label + " into " + what;
        Pair failure = (Pair) firstFailure.value;
        if (failure != null) {
            String failedText = "Could not install " + label + " into " + (failed.value == 1 ? "1 instance" : failed.value + " instances")
                    + " (instance " + (((Number) failure.first).intValue() + 1) + ": " + failure.second + ")";
            message = done == 0 ? failedText : message + ". " + failedText;
        }
        activity.showMessage(message);
        if (host.callback != null) {
            host.callback.execute();
        }
    }
}
