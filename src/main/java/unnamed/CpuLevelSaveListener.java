/*
 * Saves a per-instance CPU level and CPU cap when a dialog button is clicked, then refreshes the
 * owning dashboard. Both values go to the private "midnight" preferences, under keys ending in the
 * instance number. The level is clamped to 0–2. The cap is parsed from the text field, clamped to
 * 30–95, and stored as 0 when the toggle is off.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

public final class CpuLevelSaveListener implements DialogInterface.OnClickListener {
    public final InstanceDashboard owner;
    public final int instance;
    public final CpuState levelState;
    public final EditText capInput;
    public final BooleanBox capToggle;

    public CpuLevelSaveListener(InstanceDashboard owner, int instance, CpuState levelState, EditText capInput, BooleanBox capToggle) {
        this.owner = owner;
        this.instance = instance;
        this.levelState = levelState;
        this.capInput = capInput;
        this.capToggle = capToggle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InstanceDashboard dashboard = this.owner;
        Context context = dashboard.activity;
        int level = this.levelState.value;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit();
        // The key is "cpu_level_" plus the instance, for example "cpu_level_2", and apply() writes
        // asynchronously.
        editor.putInt(CommonUtils.concatStringInt("cpu_level_", this.instance), Theme.coerceInInt(level, 0, 2)).apply();
        Integer capParsed = NumberParser.parseInt(this.capInput.getText().toString());
        // Text that does not parse, such as an empty field, falls back to 50.
        int cap = capParsed != null ? capParsed.intValue() : 50;
        int coerced = Theme.coerceInInt(cap, 30, 95);
        int capValue = this.capToggle.value ? coerced : 0;
        // capValue is already 0 or within 30–95, so the second clamp leaves it unchanged.
        context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putInt(CommonUtils.concatStringInt("cpu_cap_", this.instance), capValue <= 0 ? 0 : Theme.coerceInInt(capValue, 30, 95)).apply();
        // The toast appears only when the toggle is on and clamping changed the typed value, for
        // example 120 becoming 95 or 10 becoming 30.
        if (this.capToggle.value && coerced != cap) {
            Toast.makeText(context, "Cap set to " + coerced + "% (it must be 30\u201395%)", Toast.LENGTH_SHORT).show();
        }
        // Runs after both preference writes have been queued, so the dashboard reads the new
        // values.
        dashboard.refresh();
    }
}
