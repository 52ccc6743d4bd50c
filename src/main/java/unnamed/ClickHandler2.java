package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
                int current = activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).getInt("ui_accent_custom", Theme.colorPrimary);
                HsvColorPicker picker = new HsvColorPicker(activity, current);
                ViewFactory ui = activity.ui();
                View swatch = new View(activity);
                TextView hexLabel = ViewFactory.createTextView(ui, "", 12.0f, 0, true, 0);
                EditText hexField = new EditText(activity);
                hexField.setSingleLine();
                BooleanBox editing = new BooleanBox();
                // The swatch, the hex label and the field follow the picker; a full hex typed in
                // the field moves the picker.
                ToggleListener follow = new ToggleListener(swatch, hexLabel, activity, editing, hexField, (byte) 0);
                picker.setOnChange(follow);
                follow.apply(current);
                hexField.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    public void afterTextChanged(Editable s) {
                        String hex = s.toString().trim().replace("#", "");
                        if (editing.value || !hex.matches("[0-9a-fA-F]{6}")) return;
                        int color = Color.parseColor("#" + hex);
                        picker.setColor(color);
                        MainActivity.styleColorSwatch(swatch, hexLabel, activity, editing, hexField, color, true);
                    }
                });
                LinearLayout row = ui.createRowLayout(0, 8);
                row.addView(swatch, new LinearLayout.LayoutParams(ui.dp(28), ui.dp(28)));
                hexLabel.setPadding(ui.dp(10), 0, ui.dp(10), 0);
                row.addView(hexLabel);
                ui.applyWeight(hexField, 1.0f, 0);
                row.addView(hexField);
                LinearLayout box = ui.createColumn(20, 8);
                box.addView(picker);
                box.addView(row);
                new AlertDialog.Builder(activity).setTitle("Pick any colour").setView(box)
                        .setPositiveButton("Use colour", new TaggedOnClickListener(activity, picker, (byte) 4))
                        .setNegativeButton("Cancel", null).show();
            }
        }
    }
}
