package unnamed;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

// Toggles a field chip (kind 0) or picks one option of a single-choice list (kind 1).
public final class ClickRouter implements View.OnClickListener {

  /**
   * kind tells which constructor filled the fields. Fields are held loosely typed and cast back in
   * onClick, so they must match that constructor.
   */
  public final byte kind;
  public final Serializable state;
  public final Transform onChange;
  public final Object target;
  public final String key;
  public final Object owner;

  public ClickRouter(BooleanBox selected, ActionCallback onChange, TextView view, String dot, InstanceDashboard dashboard) {
    this.kind = 0;
    this.state = selected;
    this.onChange = onChange;
    this.target = view;
    this.key = dot;
    this.owner = dashboard;
  }

  public ClickRouter(String key, ValueHolder holder, Transform onChange, ArrayList all, ViewFactory views) {
    this.kind = 1;
    this.key = key;
    this.state = holder;
    this.onChange = onChange;
    this.target = all;
    this.owner = views;
  }

  @Override  // android.view.View$OnClickListener
  public final void onClick(View view) {
    byte b = this.kind;
    Object owner = this.owner;
    Object target = this.target;
    Transform callback = this.onChange;
    Serializable btn = this.state;
    String key = this.key;
    switch (b) {
      case 0: {
        BooleanBox selected = (BooleanBox) btn;
        ActionCallback action = (ActionCallback) callback;
        TextView chip = (TextView) target;
        InstanceDashboard dashboard1 = (InstanceDashboard) owner;
        // The flag is flipped before styling, so the chip and the callback both see the new value.
        selected.value ^= true;
        InstanceDashboard.styleFieldChip(chip, selected, key, dashboard1);
        action.invoke(selected.value);
        return;
      }
      default: {
        ValueHolder holder = (ValueHolder) btn;
        ArrayList all = (ArrayList) target;
        ViewFactory uiFix = (ViewFactory) owner;
        // Tapping the option that is already selected does nothing: no restyle and no callback.
        if (!RuntimeChecks.objectsEqual(key, holder.value)) {
          // The holder is updated before applySelection, which styles the options from it.
          holder.value = key;
          ViewFactory.applySelection(all, holder, uiFix);
          callback.apply(key);
        }
      }
    }
  }
}
