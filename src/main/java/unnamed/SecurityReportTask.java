package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.List;

/** The "midnight-trip" thread started by SecurityChecks.raiseAlarm: reports the signals to the alert server. */
public final class SecurityReportTask implements Runnable {
    public final Context context;
    public final List signals;

    public SecurityReportTask(Context context, List signals) {
        this.context = context;
        this.signals = signals;
    }

    @Override
    public final void run() {
        try {
            SecurityChecks.reportSignals(context, signals);
        } catch (Throwable t) {
            Log.w("MidnightKey", "security report failed: " + t.getClass().getSimpleName());
        }
    }
}
