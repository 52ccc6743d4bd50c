/*
 * Runs a fullscreen dialog that shows one page at a time, chosen by currentPageId from the list
 * that pageIds returns. pageCache turns an id into its view, navigator is told of each page
 * change, and navigatorCallback runs whenever resetState clears the viewer. The view fields are
 * set while a dialog is open and cleared by resetState, and every method checks them before use. A
 * main-thread handler hides the control bar four seconds after it is shown. Fill or fit mode is
 * read from the "midnight" preferences each time it is needed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Fullscreen viewer with prev/next navigation, an auto-hiding control bar, an input bar and a
 * fit/fill toggle.
 */
public final class PageViewerController {
    public final MainActivity activity;
    public final ViewFactory vf;
    public final SharedPreferences prefs;
    /**
     * Maps a page id to its AspectFrameLayout; a null result makes showCurrentPage close the
     * viewer.
     */
    public final Transform pageCache;
    /**
     * Returns the current List of page ids in navigation order; it is read again on every step and
     * label update.
     */
    public final Task pageIds;
    public final Transform navigator;
    /**
     * Run as the last step of every resetState.
     */
    public final Task navigatorCallback;

    /**
     * Posted on the main handler to hide the controls; cancelled when the controls are hidden or
     * the viewer resets.
     */
    public final BackgroundTask3 hideRunnable;
    public FullscreenDialog dialog;
    public AspectFrameLayout pageView;
    public LinearLayout controlsBar;
    public TextView hintView;
    public FrameLayout pageContainer;
    /**
     * An empty list rather than null, so updateNavButtons can iterate it with no dialog open.
     */
    public List navButtons = EmptyList.INSTANCE;
    public TextView prevButton;
    public TextView nextButton;
    public LinearLayout inputBar;
    public ClearableEditText inputField;
    public boolean inputVisible;
    /**
     * Applied again by resetState; it starts as UNSPECIFIED.
     */
    public int savedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * -1 means no page; indexOf then misses and navigation counts from the first id.
     */
    public int currentPageId = -1;

    public PageViewerController(MainActivity activity, Transform pageCache, Task pageIds, Transform navigator, Task navigatorCallback) {
        this.activity = activity;
        this.pageCache = pageCache;
        this.pageIds = pageIds;
        this.navigator = navigator;
        this.navigatorCallback = navigatorCallback;
        this.vf = new ViewFactory(activity);
        this.prefs = activity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
        this.hideRunnable = new BackgroundTask3(this, (byte) 4);
    }

    /**
     * Rebuilds the slot with one 18dp icon: the collapse icon with "Fit the screen" while fill
     * mode is on, the expand icon with "Fill the screen" otherwise.
     */
    public static final void addFitToggle(FrameLayout slot, PageViewerController controller) {
        slot.removeAllViews();
        MainActivity activity = controller.activity;
        ViewFactory vf = controller.vf;
        DashboardIconView icon = new DashboardIconView(activity, controller.isFillScreen() ? DashboardIcon.COLLAPSE : DashboardIcon.EXPAND, Theme.colorAccent);
        slot.addView(icon, new FrameLayout.LayoutParams(vf.dp(18), vf.dp(18), Gravity.CENTER));
        String description = controller.isFillScreen() ? "Fit the screen" : "Fill the screen";
        slot.setContentDescription(description);
    }

    public static final View addSpacer(PageViewerController controller, LinearLayout layout) {
        View view = ViewFactory.spacer(controller.vf, 6, 0, 2);
        layout.addView(view);
        return view;
    }

    public final void dismissDialog() {
        Dialog dialogRef = this.dialog;
        if (dialogRef != null) {
            // The listener is cleared first so it does not fire for this dismissal; resetState is
            // called here directly instead.
            dialogRef.setOnDismissListener(null);
            dialogRef.dismiss();
            resetState();
        }
    }

    /**
     * After this, every view-based method returns early or acts on nothing until a new dialog sets
     * the fields again.
     */
    public final void resetState() {
        KeyRepeatTracker.releaseAllKeys();
        ClearableEditText fieldRef = this.inputField;
        if (fieldRef != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(fieldRef.getWindowToken(), 0);
        }
        this.activity.mainHandler.removeCallbacks(this.hideRunnable);
        this.activity.setRequestedOrientation(this.savedOrientation);
        this.dialog = null;
        this.pageView = null;
        this.controlsBar = null;
        this.hintView = null;
        this.pageContainer = null;
        this.navButtons = EmptyList.INSTANCE;
        this.prevButton = null;
        this.nextButton = null;
        this.inputBar = null;
        this.inputField = null;
        this.inputVisible = false;
        this.currentPageId = -1;
        this.navigatorCallback.execute();
    }

    public final boolean isFillScreen() {
        return this.prefs.getBoolean("ui_full_fill", false);
    }

    public final void hideSystemUi() {
        Dialog dialogRef = this.dialog;
        if (dialogRef != null) {
            Window windowRef = dialogRef.getWindow();
            if (windowRef != null) {
                View decorView = windowRef.getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(5894);
                }
            }
        }
    }

    /**
     * Removing first keeps a single pending hide, so repeated calls push the hide back rather than
     * stacking.
     */
    public final void scheduleAutoHide() {
        Handler mainHandler = this.activity.mainHandler;
        mainHandler.removeCallbacks(this.hideRunnable);
        mainHandler.postDelayed(this.hideRunnable, 4000L);
    }

    /**
     * With two or more ids, the labels show the neighbouring ids plus one, wrapping at both ends.
     * For ids [0,3,5] with current 0, prev reads 6 from position (3-1)%3=2 and next reads 4 from
     * position 1. An unknown current id counts as position 0. With zero or one id the buttons are
     * hidden and their labels left unchanged.
     */
    public final void updateNavButtons() {
        List list = (List) this.pageIds.execute();
        int index = 0;
        boolean multiple = list.size() > 1;
        Iterator iterator = this.navButtons.iterator();
        while (iterator.hasNext()) {
            ((View) iterator.next()).setVisibility(multiple ? View.VISIBLE : View.GONE);
        }
        if (multiple) {
            int indexOf = list.indexOf(this.currentPageId);
            if (indexOf >= 0) {
                index = indexOf;
            }
            TextView prevView = this.prevButton;
            if (prevView != null) {
                // Adding list.size() before the modulo keeps position -1 from giving a negative
                // remainder.
                prevView.setText("\u2039  " + (((Number) list.get((list.size() + (index - 1)) % list.size())).intValue() + 1));
            }
            TextView nextView = this.nextButton;
            if (nextView != null) {
                nextView.setText(((Number) list.get((index + 1) % list.size())).intValue() + 1 + "  \u203a");
            }
        }
    }

    /**
     * Does nothing until both the bar and the field exist. Showing releases held keys and defers
     * the field work to a posted task. Hiding clears and unfocuses the text, hides the bar and
     * keyboard, and reapplies the system UI flags.
     */
    public final void setInputVisible(boolean visible) {
        LinearLayout barRef = this.inputBar;
        if (barRef == null) {
            return;
        }
        ClearableEditText fieldRef = this.inputField;
        if (fieldRef == null) {
            return;
        }
        if (visible) {
            KeyRepeatTracker.releaseAllKeys();
            barRef.setVisibility(View.VISIBLE);
            fieldRef.post(new RunnableTask(fieldRef, this, (byte) 5));
        } else {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(fieldRef.getWindowToken(), 0);
            fieldRef.clearText();
            fieldRef.clearFocus();
            barRef.setVisibility(View.GONE);
            this.inputVisible = false;
            this.hideSystemUi();
        }
    }

    /**
     * The hint always takes the opposite visibility to the bar. Showing refreshes the labels first
     * and starts the countdown; hiding cancels any pending hide.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            this.updateNavButtons();
        }
        LinearLayout barRef = this.controlsBar;
        if (barRef != null) {
            barRef.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView hintView = this.hintView;
        if (hintView != null) {
            hintView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (visible) {
            this.scheduleAutoHide();
        } else {
            this.activity.mainHandler.removeCallbacks(this.hideRunnable);
        }
    }

    /**
     * Returns false when no container is attached or the page is gone, and in the second case the
     * whole viewer closes. The old view is removed before the lookup, so a missing page leaves the
     * container empty.
     */
    public final boolean showCurrentPage() {
        FrameLayout container = this.pageContainer;
        if (container == null) {
            return false;
        }
        AspectFrameLayout old = this.pageView;
        if (old != null) {
            container.removeView(old);
        }
        this.pageView = null;
        AspectFrameLayout layout = (AspectFrameLayout) this.pageCache.apply(this.currentPageId);
        if (layout == null) {
            this.dismissDialog();
            return false;
        }
        layout.setBackground(new ColorDrawable(Color.BLACK));
        layout.setClipToOutline(false);
        // In fill mode the page is free and matches the container; in fit mode it is capped at the
        // container's height, wraps its content and is centred.
        layout.setFree(this.isFillScreen());
        if (!this.isFillScreen()) {
            layout.setMaxHeightPx(container.getHeight());
        }
        container.addView(layout, this.isFillScreen() ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.pageView = layout;
        return true;
    }

    /**
     * Moves delta places through the ids with wrap-around; fewer than two ids does nothing. For
     * ids [2,4,7], current 7 and delta +1, the target is 2+1=3 and (3+3)%3=0, giving page 2. Only
     * a real change releases keys, hides the input bar, tells navigator and redraws; the labels
     * are refreshed either way.
     */
    public final void stepPage(int delta) {
        List list = (List) this.pageIds.execute();
        if (list.size() < 2) {
            return;
        }
        int indexOf = list.indexOf(this.currentPageId);
        int targetIndex = (indexOf < 0 ? 0 : indexOf) + delta;
        int pageId = ((Number) list.get((list.size() + targetIndex) % list.size())).intValue();
        if (pageId != this.currentPageId) {
            KeyRepeatTracker.releaseAllKeys();
            this.setInputVisible(false);
            this.currentPageId = pageId;
            this.navigator.apply(pageId);
            this.showCurrentPage();
        }
        this.updateNavButtons();
    }
}
