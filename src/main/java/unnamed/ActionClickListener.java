package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Clicks by kind: 0 full-screen fit/fill toggle, 2 a Sessions tile, 3 a layout tab, 4 copy the diagnostics. */
public final class ActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object value;
    public final byte kind;

    public ActionClickListener(Object owner, Object value, byte kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                PageViewerController controller = (PageViewerController) owner;
                controller.prefs.edit().putBoolean("ui_full_fill", !controller.isFillScreen()).apply();
                PageViewerController.addFitToggle((FrameLayout) value, controller);
                controller.showCurrentPage();
                controller.scheduleAutoHide();
                return;
            }
            case 2: {
                // A tile opens that instance in the focus layout.
                InstanceDashboard dashboard = (InstanceDashboard) owner;
                dashboard.saveSelected(((InstanceRef) value).index);
                dashboard.prefs.edit().putString("ui_layout", "focus").apply();
                dashboard.buildLayoutPicker();
                dashboard.refresh();
                return;
            }
            case 3: {
                InstanceDashboard dashboard = (InstanceDashboard) owner;
                dashboard.prefs.edit().putString("ui_layout", (String) value).apply();
                dashboard.buildLayoutPicker();
                dashboard.refresh();
                return;
            }
            default: {
                InstanceDashboard dashboard = (InstanceDashboard) owner;
                ClipboardManager clipboard = (ClipboardManager) dashboard.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Midnight diagnostics", ((TextView) value).getText()));
                dashboard.activity.showMessage("Copied");
            }
        }
    }
}
