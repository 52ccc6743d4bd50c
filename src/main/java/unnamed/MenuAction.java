/*
 * Runs one of several MainActivity actions selected by actionId, so a single Task class serves
 * many small callbacks. Most branches act on the activity for their side effect and return
 * AdbClient.KIND_SIX. Case 2, case 4 and the default branch instead build and return an object: a
 * small text view, a new ViewFactory or a new AccountVault.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class MenuAction implements Task {
  public final byte actionId;
  public final MainActivity activity;

  public MenuAction(MainActivity activity, byte actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public final Object execute() {
    switch (actionId) {
      case 0:
        MainActivity.lastAdbCheck = null;
        activity.showTab(3);
        return AdbClient.KIND_SIX;
      case 1: {
        // The dialog only asks. The reset runs in ActionClickListener2 when Reset is pressed, and
        // Cancel just closes the dialog.
        new AlertDialog.Builder(activity).setTitle("Reset the look?").setMessage("Back to the indigo accent with no pictures; dim, blur and the chosen areas go back to their defaults. The mode stays as it is.").setPositiveButton("Reset", new ActionClickListener2((byte) 0, activity, false)).setNegativeButton("Cancel", null).show();
        return AdbClient.KIND_SIX;
      }
      case 2: {
        TextView focusIcon = ViewFactory.createTextView$default(activity.ui(), "\u203a", 18.0F, Theme.colorMuted, false, 56);
        focusIcon.setPadding(activity.ui().dp(8), 0, 0, activity.ui().dp(2));
        return focusIcon;
      }
      case 3: {
        MidnightUi.showGlobalRejoinDialog(activity, new MainActivityAction((byte) 10, activity, false));
        return AdbClient.KIND_SIX;
      }
      case 4: {
        return new ViewFactory(activity);
      }
      case 5: {
        activity.showTabGuarded(2);
        return AdbClient.KIND_SIX;
      }
      case 6: {
        AccountVault accounts = activity.accounts();
        ArrayList instances = AdbClient.getActiveInstances(activity);
        // Assignment runs inside accounts.withFileLock and returns pairs of an account and a
        // zero-based instance index.
        List assignments = (List) accounts.withFileLock(new ActionTask2(accounts, instances, (byte) 0));
        int size = assignments.size();
        // A count of 0 shows "Nothing to assign". A count of 1 names the account and shows index 0
        // as instance 1. A count of 3 shows "3 accounts assigned…".
        activity.showMessage(size != 0
          ? size != 1
          ? CommonUtils.concatIntString(assignments.size(), " accounts assigned. They sign in when their instances next start.")
          : "@" + ((Account) ((Pair) assignments.get(0)).first).username + " assigned to instance "
            + (((Number) ((Pair) assignments.get(0)).second).intValue() + 1)
          : "Nothing to assign");
        activity.showTab(1);
        return AdbClient.KIND_SIX;
      }
      // Any id outside 0 to 6 lands here and builds an AccountVault instead of failing.
      default: {
        return new AccountVault(activity);
      }
    }
  }
}
