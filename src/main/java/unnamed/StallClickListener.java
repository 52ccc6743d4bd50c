package unnamed;

import android.view.View;

import java.util.ArrayList;

/** A stall button of the rejoin dialog: selects its minutes and re-colours the row. */
public final class StallClickListener implements View.OnClickListener {
    public final CpuState selected;
    public final int minutes;
    public final ArrayList buttons;
    public final ViewFactory views;

    public StallClickListener(CpuState selected, int minutes, ArrayList buttons, ViewFactory views) {
        this.selected = selected;
        this.minutes = minutes;
        this.buttons = buttons;
        this.views = views;
    }

    @Override
    public void onClick(View view) {
        selected.value = minutes;
        MidnightUi.refreshStallButtons(selected, views, buttons);
    }
}
