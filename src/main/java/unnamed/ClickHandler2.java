package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.cyrivio.cloner.MainActivity;

/**
 * Click listener picked by kind: 0 shows the full-screen controls, 1 toggles a checkbox (the
 * agreement text), 5 opens the custom accent colour picker.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ClickHandler2(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((PageViewerController) target).setControlsVisible(true);
                return;
            case 1:
                ((CheckBox) target).toggle();
                return;
            default: {
                MainActivity activity = (MainActivity) target;
                int current = activity.getSharedPreferences("midnight", 0).getInt("ui_accent_custom", Theme.colorPrimary);
                HsvColorPicker picker = new HsvColorPicker(activity, current);
                new AlertDialog.Builder(activity).setTitle("Pick any colour").setView(picker)
                        .setPositiveButton("Use colour", new TaggedOnClickListener(activity, picker, (byte) 4))
                        .setNegativeButton("Cancel", null).show();
            }
        }
    }
}
