package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

/** Touches on the focus picture: while recording auto-tap points, each tap adds one (x,y as 0..1). */
public final class InstanceTouchListener implements View.OnTouchListener {
    public final InstanceDashboard dashboard;
    public final int instance;

    public InstanceTouchListener(InstanceDashboard dashboard, int instance) {
        this.dashboard = dashboard;
        this.instance = instance;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        LogWriter.markInput(instance);
        if (dashboard.recordingTarget != instance) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && view.getWidth() > 0 && view.getHeight() > 0) {
            float x = Theme.coerceInFloat(event.getX() / view.getWidth(), 0.0f, 1.0f);
            float y = Theme.coerceInFloat(event.getY() / view.getHeight(), 0.0f, 1.0f);
            File file = new File(dashboard.activity.getFilesDir(), "autoclick/" + instance + ".conf");
            file.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(String.format(Locale.ROOT, "%.4f,%.4f%n", x, y));
            } catch (Exception e) {
                dashboard.activity.showMessage("Could not save the point");
                return true;
            }
            dashboard.activity.showMessage(MidnightHelper.autoclickStatus(dashboard.activity, instance));
            dashboard.refresh();
        }
        return true;
    }
}
