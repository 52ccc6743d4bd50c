package unnamed;

import android.widget.Button;
import android.widget.TextView;

/** Shows the finished diagnostics report and enables its Copy button. */
public final class UiUpdateTask implements Runnable {
    public final InstanceDashboard dashboard;
    public final TextView hint;
    public final TextView output;
    public final String report;
    public final Button copyButton;

    public UiUpdateTask(InstanceDashboard dashboard, TextView hint, TextView output, String report, Button copyButton) {
        this.dashboard = dashboard;
        this.hint = hint;
        this.output = output;
        this.report = report;
        this.copyButton = copyButton;
    }

    @Override
    public final void run() {
        hint.setText("Done. Copy the report to share it.");
        output.setText(report);
        copyButton.setEnabled(true);
    }
}
