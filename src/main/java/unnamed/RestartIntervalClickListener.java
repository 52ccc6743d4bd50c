package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

/** A "restart every" button of the rejoin dialog: picks its minutes; the Custom button (-1) asks for a number of minutes. */
public final class RestartIntervalClickListener implements View.OnClickListener {
    public final int minutes;
    public final Activity activity;
    public final CpuState state;
    public final ArrayList buttons;
    public final ViewFactory ui;

    public RestartIntervalClickListener(int minutes, Activity activity, CpuState state, ArrayList buttons, ViewFactory ui) {
        this.minutes = minutes;
        this.activity = activity;
        this.state = state;
        this.buttons = buttons;
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        if (minutes != -1) {
            state.value = minutes;
            MidnightUi.refreshIntervalButtons(state, ui, buttons);
            return;
        }
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setSingleLine();
        field.setHint("Minutes");
        if (state.value > 0) field.setText(String.valueOf(state.value));
        LinearLayout box = ui.createColumn(20, 8);
        box.addView(field);
        new AlertDialog.Builder(activity).setTitle("Restart every").setView(box)
                .setPositiveButton("Set", (d, w) -> {
                    int value;
                    try {
                        value = Integer.parseInt(field.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        value = 0;
                    }
                    if (value > 0) {
                        state.value = value;
                        MidnightUi.refreshIntervalButtons(state, ui, buttons);
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
