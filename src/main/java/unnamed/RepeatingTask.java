/*
 * Runs one of three jobs, chosen by a type byte; two of them reschedule themselves. Type 1 ticks a
 * LoginActivity once a second, and any type other than 0 or 1 is the main activity's 2-second
 * housekeeping loop. That loop refreshes the home page when idle and marks live pictures as
 * unwatched after long inactivity. When nothing else is on screen, it shows either the post-update
 * notes or an update prompt or install on a tick, never both. Rescheduling stops once the
 * activity's status is CLOSING, or, for the login tick, once the activity is stopped or finishing.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.accounts.LoginActivity;

import java.util.Iterator;
import java.util.List;

public final class RepeatingTask implements Runnable {
    public final byte type;

    public final Object target;

    public RepeatingTask(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) ((InstallerCallbacks) this.target).host;
                byte state = behavior.r;
                if (state == 2 && state != 0) {
                    behavior.r = 0;
                }
                // Type 0 runs once and does not repost itself.
                return;
            }
            case 1: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                // The login tick reposts itself every second. Once the activity is stopped or
                // finishing, no further post is made, which ends the loop.
                if (!loginActivity.stopped && !loginActivity.isFinishing()) {
                    loginActivity.tick();
                    loginActivity.handler.postDelayed(this, 1000L);
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) this.target;
                // Once the status is CLOSING, nothing runs and no repost is made, so the loop
                // stops for good.
                if (AppState2.checkStatus(activity) != ResultCode.CLOSING) {
                    // Idle time since the last recorded touch drives both the refresh check and
                    // the unwatched check below.
                    long idleMillis = SystemClock.uptimeMillis() - activity.lastTouchMillis;
                    // The home page is refreshed only when getValue() is 0, no picker or splash is
                    // open, and the user has been idle for over 1.5 s.
                    if (!activity.pickerOpen && activity.splashOverlay == null && activity.getValue() == 0 && idleMillis > 1500L) {
                        InstanceDashboard homePage = activity.homePage;
                        if (homePage != null) {
                            homePage.refresh();
                        }
                    }
                    // Visibility is updated on every tick while getValue() is 0, whether or not
                    // the user is idle.
                    if (activity.getValue() == 0) {
                        InstanceDashboard homePage = activity.homePage;
                        if (homePage != null) {
                            homePage.updateVisibility();
                        }
                    }
                    // After 180000 ms untouched, a WatchStateChange(true) is applied on each tick
                    // unless globalPause is set.
                    if (idleMillis > 180000L) {
                        VirtualDisplayManager displayManager = VirtualDisplayManager.uiBridge;
                        if (!VirtualDisplayManager.globalPause) {
                            displayManager.apply(new WatchStateChange(true));
                            Log.i("MidnightDisplay", "Midnight untouched: live pictures count as not watched");
                        }
                    }
                    check: {
                        // Prompts appear only while the app is in the foreground with no splash,
                        // dialog or picker open, and the activity is not finishing.
                        if (MidnightHelper.isInForeground() && activity.splashOverlay == null && activity.currentDialog == null
                                && !activity.pickerOpen && !activity.isFinishing() && !MidnightUi.isDialogShowingFor(activity)) {
                            // Nothing is shown until the legal documents are accepted; the loop
                            // keeps polling meanwhile.
                            if (LegalDocs.isAccepted(activity)) {
                                if (activity.showUpdateNotes) {
                                    // The flag is cleared before the dialog is built, so the notes
                                    // appear at most once, even when no matching section is found.
                                    activity.showUpdateNotes = false;
                                    MainActivityAction localMainActivityAction = new MainActivityAction((byte) 17, activity, false);
                                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                                        List list = StringUtils.lines(Theme.readChangelog(activity));
                                        Iterator iterator = list.iterator();
                                        // Find the heading of the current version in the changelog
                                        int i = 0;
                                        // i becomes the index of the line that equals "# 0.1.18"
                                        // after trimming, or -1 when there is none.
                                        while (true) {
                                            if (!iterator.hasNext()) {
                                                i = -1;
                                                break;
                                            }
                                            if (TypefaceCompatBase.objectsEqual(StringUtils.trim((String) iterator.next()).toString(), "# 0.1.18")) {
                                                break;
                                            }
                                            i++;
                                        }
                                        String notes;
                                        if (i >= 0) {
                                            int start = i + 1;
                                            // Scans from the line after the heading for the next
                                            // line starting with "# ". If there is none, the
                                            // section runs to the end of the list.
                                            Iterator rangeIterator = Theme.rangeUntil(start, list.size()).iterator();
                                            Object o;
                                            // The section ends at the next heading
                                            do {
                                                IntSpanIterator indexIterator = (IntSpanIterator) rangeIterator;
                                                if (!indexIterator.hasMore) {
                                                    o = null;
                                                    break;
                                                }
                                                o = indexIterator.next();
                                            } while (!StringUtils.hasPrefix((String) list.get(((Number) o).intValue()), "# "));
                                            Integer end = (Integer) o;
                                            // For lines ["# 0.1.18", "- Faster start", "", "#
                                            // 0.1.17"], start is 1 and end is 3, giving "- Faster
                                            // start" after joining with newlines and trimming.
                                            notes = StringUtils.trim(CollectionUtilsKt.joinToString(list.subList(start,
                                                    end != null ? end.intValue() : list.size()), "\n", null,
                                                    62)).toString();
                                            // An empty section counts as no section, so no dialog
                                            // is shown.
                                            if (notes.length() == 0) {
                                                notes = null;
                                            }
                                        } else {
                                            notes = null;
                                        }
                                        if (notes != null) {
                                            ViewFactory factory = new ViewFactory(activity);
                                            ViewGroup group = factory.column(22, 6);
                                            TextView title = ViewFactory.label(factory, "Updated to 0.1.18", 12.0F, Theme.colorHighlight, false, 56);
                                            title.setPadding(0, 0, 0, factory.dp(2));
                                            group.addView(title);
                                            LinearLayout layout = factory.column(0, 0);
                                            LegalDocs.renderMarkdown(factory, notes, layout);
                                            // The notes scroll area is capped at half the screen
                                            // height.
                                            ViewGroup scroll = new UnboundedScrollView(activity,
                                                    (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5F));
                                            scroll.addView(layout);
                                            group.addView(scroll);
                                            new AlertDialog.Builder(activity).setTitle("What's new").setView(group)
                                                    .setPositiveButton("OK", null)
                                                    .setNeutralButton("All changes", new DialogClickAction(localMainActivityAction, (byte) 4)).show();
                                        }
                                    }
                                } else {
                                    // requested is consumed on every tick that gets this far, so
                                    // one explicit request causes one check only.
                                    boolean requested = activity.updateCheckRequested;
                                    activity.updateCheckRequested = false;
                                    // After the first update prompt sets updatePromptShown, only
                                    // explicit requests lead here.
                                    if (!MainActivity.updatePromptShown || requested) {
                                        UpdateManager updateManager = UpdateManager.INSTANCE;
                                        UpdateState updateState = updateManager.getState(activity);
                                        Release release = updateManager.getCurrentVersion(activity);
                                        // Without release info nothing is shown, and
                                        // updatePromptShown stays false, so later ticks try again.
                                        if (release != null) {
                                            boolean autoUpdate = UpdateManager.isAutoUpdate(activity);
                                            if (!requested) {
                                                int minVersion = release.min;
                                                // The snooze and auto-update gates apply only when
                                                // release.min is at most 21; otherwise the prompt
                                                // below is shown regardless.
                                                if (21 >= minVersion) {
                                                    if (21 >= minVersion) {
                                                        // "version@untilMillis" of a snoozed update
                                                        String snooze = UpdateManager.getPrefs(activity).getString("update_snooze", null);
                                                        if (snooze != null) {
                                                            // With snooze "25@5000", release code 25 and a
                                                            // current time of 4000, the prompt is skipped. A
                                                            // different version, an unparsable time or a time
                                                            // already past lets the prompt through.
                                                            Integer snoozedVersion = NumberParser.parseInt(StringUtils.substringBefore('@', snooze));
                                                            int version = release.code;
                                                            if (snoozedVersion != null && snoozedVersion.intValue() == version) {
                                                                long now = System.currentTimeMillis();
                                                                Long snoozedUntil = NumberParser.parseLongRadix(10, StringUtils.substringAfter('@', snooze));
                                                                if (now < (snoozedUntil != null ? snoozedUntil.longValue() : 0L)) {
                                                                    break check;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // With auto-update on, nothing is shown until the
                                                    // update state is ReadyState.
                                                    if (autoUpdate && !(updateState instanceof ReadyState)) {
                                                        break check;
                                                    }
                                                }
                                            }
                                            // Set before showing, so automatic prompts stop after
                                            // the first one, while explicit requests still pass
                                            // the gate above.
                                            MainActivity.updatePromptShown = true;
                                            // Installing directly needs auto-update on, a
                                            // ReadyState, no explicit request, no running tasks
                                            // and permission to request package installs. In any
                                            // other case the update dialog for the release is
                                            // shown.
                                            if (autoUpdate && updateState instanceof ReadyState && !requested && UpdateManager.countRunningTasks(activity) == 0
                                                    && activity.getPackageManager().canRequestPackageInstalls()) {
                                                MidnightUi.installUpdate(activity, (ReadyState) updateState, null);
                                            } else {
                                                MidnightUi.showUpdateDialog(activity, release);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reposted every 2 s whatever the check block did, including when it exited
                    // early.
                    activity.mainHandler.postDelayed(this, 2000L);
                }
                return;
            }
        }
    }
}
