package unnamed;

import android.net.Uri;
import android.widget.TextView;


/**
 * Kind 1: a file picked for new instances (request 45) is staged in the background and handed to
 * the add dialog's app section. Kind 7: progress lines of the diagnostics go to a TextView.
 */
public final class UiCallback implements Transform {
    public final Object owner;
    public final Object target;
    public final byte kind;

    public UiCallback(Object owner, Object target, byte kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        if (kind == 1) {
            InstanceManager2 source = (InstanceManager2) owner;
            source.activity.executor.execute(new WebhookPostTask(source, (Uri) value, (Callback) target, (byte) 3));
        } else {
            log((String) value);
        }
        return AdbClient.KIND_SIX;
    }

    public final void log(String line) {
        TextView view = (TextView) target;
        ((InstanceDashboard) owner).activity.runOnUiThread(() -> view.setText(line));
    }
}
