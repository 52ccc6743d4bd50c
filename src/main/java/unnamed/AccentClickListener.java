package unnamed;

import android.content.Context;
import android.view.View;

import com.cyrivio.cloner.MainActivity;

/** Accent swatch: picking another accent stores it under "ui_accent" and rebuilds the screen in it. */
public final class AccentClickListener implements View.OnClickListener {
    public final boolean chosen;
    public final MainActivity activity;
    public final Accent accent;

    public AccentClickListener(boolean chosen, MainActivity activity, Accent accent) {
        this.chosen = chosen;
        this.activity = activity;
        this.accent = accent;
    }

    @Override
    public final void onClick(View view) {
        if (chosen) return;
        activity.getSharedPreferences("midnight", Context.MODE_PRIVATE).edit().putString("ui_accent", accent.id).apply();
        activity.recreate();
    }
}
