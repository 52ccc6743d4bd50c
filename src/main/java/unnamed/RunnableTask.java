package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Work posted to the main thread, picked by kind: 0 hands a loaded avatar to its waiting
 * Transforms; 5 and 21 focus a text field and open the keyboard; 20 shows the device check's
 * progress on the setup screen; 23 scrolls the dashboard to the focused pane; 25 hands the webhook
 * test result to its callback.
 */
public final class RunnableTask implements Runnable {
    public final Object first;
    public final Object second;
    public final byte kind;

    public RunnableTask(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                for (Object listener : (List) first) {
                    ((Transform) listener).apply((Bitmap) second);
                }
                return;
            case 5:
            case 21: {
                View field = (View) first;
                field.requestFocus();
                InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(field, 0);
                return;
            }
            case 20: {
                SetupScreen screen = (SetupScreen) first;
                screen.statusView.setText((String) second);
                return;
            }
            case 23: {
                InstanceDashboard dashboard = (InstanceDashboard) first;
                dashboard.scroll.smoothScrollTo(0, ((View) second).getTop());
                return;
            }
            default:
                ((WebhookCallback) first).onResult((Pair) second);
        }
    }
}
