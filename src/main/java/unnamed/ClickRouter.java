/*
 * Routes a view click to one of three actions chosen by the kind byte that the constructors set.
 * Each constructor stores different types in the same untyped fields (state, onChange, target,
 * key, owner), and onClick casts them back for its branch. Kind 0 flips a BooleanBox, restyles the
 * chip through InstanceDashboard and reports the new value. Kind 2 copies clipboard text into the
 * LicenseActivity key field. Every other kind takes the single-choice branch.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

import java.io.Serializable;
import java.util.ArrayList;

// Toggles a field chip (kind 0), picks one option of a single-choice list (kind 1) or pastes into the gate's key field (kind 2).
public final class ClickRouter implements View.OnClickListener {

  /**
   * Picks the onClick branch. The first two constructors fix it at 0 and 1, and the third stores
   * whatever byte it is given.
   */
  public final byte kind;
  /**
   * Holds a BooleanBox for kind 0 and a ValueHolder for kind 1.
   */
  public final Serializable state;
  public final Transform onChange;
  /**
   * Holds the chip TextView for kind 0 and the list of option views for kind 1.
   */
  public final Object target;
  /**
   * Holds the chip's field key for kind 0 and this option's value for kind 1.
   */
  public final String key;
  public final Object owner;

  public ClickRouter(BooleanBox selected, ToggleListener onChange, TextView view, String key, InstanceDashboard dashboard) {
    this.kind = 0;
    this.state = selected;
    this.onChange = onChange;
    this.target = view;
    this.key = key;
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

  // Kind 2: the gate's Paste label.
  public ClickRouter(LicenseActivity activity, byte kind) {
    this.kind = kind;
    this.state = null;
    this.onChange = null;
    this.target = null;
    this.key = null;
    this.owner = activity;
  }

  @Override  // android.view.View$OnClickListener
  public final void onClick(View view) {
    Object owner = this.owner;
    Object target = this.target;
    Transform callback = this.onChange;
    Serializable state = this.state;
    String key = this.key;
    switch (this.kind) {
      case 0: {
        BooleanBox selected = (BooleanBox) state;
        ToggleListener action = (ToggleListener) callback;
        TextView chip = (TextView) target;
        InstanceDashboard dashboard = (InstanceDashboard) owner;
        // XOR with true flips the flag, so false becomes true and true becomes false. It runs
        // before styling and the callback, so both see the new value.
        selected.value ^= true;
        InstanceDashboard.styleFieldChip(chip, selected, key, dashboard);
        action.apply(selected.value);
        return;
      }
      case 2: {
        // Puts the clipboard's text into the key field; the field's filters upper-case and cap it.
        LicenseActivity activity = (LicenseActivity) owner;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
          CharSequence text = clip.getItemAt(0).coerceToText(activity);
          if (text != null && text.length() > 0) {
            activity.keyField.setText(text);
            // Moves the cursor to the end of the pasted text.
            activity.keyField.setSelection(activity.keyField.getText().length());
          }
        }
        return;
      }
      default: {
        ValueHolder holder = (ValueHolder) state;
        ArrayList all = (ArrayList) target;
        ViewFactory ui = (ViewFactory) owner;
        // Tapping the option that is already chosen changes nothing and fires no callback.
        if (!TypefaceCompatBase.objectsEqual(key, holder.value)) {
          // The holder is updated before applySelection, so the restyle reads the new choice.
          holder.value = key;
          ViewFactory.applySelection(all, holder, ui);
          callback.apply(key);
        }
      }
    }
  }
}
