/*
 * Static helpers behind the app's settings and update screens, plus general utilities. One group
 * builds dialogs in code: the auto-rejoin settings dialog keeps its choices in small mutable boxes
 * that its click listeners share and that are handed to a callback on Done, and the update dialog
 * changes its button, progress bar and status text as download states arrive. Per-instance
 * performance values are kept in the private "midnight" preferences under keys made of a prefix
 * and the instance number. Other methods cover runtime permissions, binary search, argument
 * checks, chain constraints for a layout solver, a cache of inflated color state lists, and
 * reading text from readers. The static fields currentDialog and dialogActivity are set by
 * showUpdateDialog and read by isDialogShowingFor, so at most one update dialog is tracked at a
 * time.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members and serves as a namespace for the helpers below.
 */
public abstract class MidnightUi {
    public static final int[] EMPTY_INTS = new int[0];
    public static final boolean[] flags = new boolean[3];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Activity the tracked update dialog belongs to, held weakly so that tracking the dialog does
     * not keep a finished activity in memory.
     */
    public static WeakReference dialogActivity = null;
    /**
     * Update dialog shown last by showUpdateDialog; it is dismissed before a new one is built.
     */
    public static AlertDialog currentDialog = null;

    /**
     * Restyles every restart-interval cell after the selection in cpuState changes. Each pair
     * holds a minute value and its cell; 0 is the "Never" cell and -1 is the "Custom" cell, whose
     * label shows the chosen duration when that duration is not one of the preset options.
     */
    public static final void refreshIntervalButtons(final CpuState cpuState, final ViewFactory viewFactory, final ArrayList buttons) {
        // Custom counts as selected only for a positive value that no preset holds. For example,
        // 90 with no 90 preset selects Custom, while 0 selects "Never".
        final boolean customSelected = cpuState.value > 0 && !RejoinSettings.EVERY_OPTIONS.contains(Integer.valueOf(cpuState.value));
        for (final Object item : buttons) {
            final Pair pair = (Pair) item;
            final int intValue = ((Number) pair.first).intValue();
            final TextView textView = (TextView) pair.second;
            final boolean selected = intValue == -1 ? customSelected : intValue == cpuState.value;
            // Labels come from the value: 0 gives "Never", a preset such as 120 gives "2h", and
            // the Custom cell reads "Custom" unless a non-preset value is chosen, in which case it
            // reads that value, e.g. "1h30" for 90.
            textView.setText(intValue == 0 ? "Never" : intValue == -1 ? (cpuState.value <= 0 || RejoinSettings.EVERY_OPTIONS.contains(Integer.valueOf(cpuState.value))) ? "Custom" : formatMinutes(cpuState.value) : formatMinutes(intValue));
            textView.setTextColor(selected ? Theme.customAccentColor : Theme.colorAccent);
            // A selected cell gets a filled primary background with no outline; the others get an
            // outline background with an on-surface outline color.
            textView.setBackground(selected ? viewFactory.createRoundedBackground(Theme.colorPrimary, 10, null) : viewFactory.createRoundedBackground(Theme.colorOutline, 10, Integer.valueOf(Theme.colorOnSurface)));
        }
    }

    /**
     * Restyles the stall cells to mark the one equal to cpuState.value. Their labels are fixed
     * when they are built, so only colors and backgrounds change here.
     */
    public static final void refreshStallButtons(final CpuState cpuState, final ViewFactory viewFactory, final ArrayList buttons) {
        for (final Object item : buttons) {
            final Pair pair = (Pair) item;
            final int intValue = ((Number) pair.first).intValue();
            final TextView textView = (TextView) pair.second;
            final boolean selected = intValue == cpuState.value;
            textView.setTextColor(selected ? Theme.customAccentColor : Theme.colorAccent);
            textView.setBackground(selected ? viewFactory.createRoundedBackground(Theme.colorPrimary, 10, null) : viewFactory.createRoundedBackground(Theme.colorOutline, 10, Integer.valueOf(Theme.colorOnSurface)));
        }
    }

    /**
     * Writes one instance's settings under keys formed from a prefix and the instance number, e.g.
     * "fps_3" for instance 3. loadPerformanceSettings, getCpuLevel and getCpuCap read the same
     * keys back. apply() saves in the background and reports no failure.
     */
    public static void saveInstanceSettings(final Context context, final int n, final InstanceConfig config) {
        getPrefs(context).edit().putInt(CommonUtils.concatStringInt("fps_", n), config.fpsCap)
                .putInt(CommonUtils.concatStringInt("quality_", n), config.quality)
                .putBoolean(CommonUtils.concatStringInt("mute_", n), config.mute)
                .putInt(CommonUtils.concatStringInt("cpu_level_", n), config.cpuLevel)
                .putInt(CommonUtils.concatStringInt("cpu_cap_", n), config.cpuCapPercent)
                .putBoolean(CommonUtils.concatStringInt("landscape_", n), config.landscape).apply();
    }

    /**
     * Puts the surrounding text and selection into the EditorInfo extras under the key names of
     * the androidx EditorInfoCompat class, so an input method using that class can read them. A
     * missing extras bundle is created first; null text is stored as null.
     */
    public static void setSurroundingText(final EditorInfo editorInfo, final CharSequence text, final int selectionHead, final int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        final SpannableStringBuilder builder = text != null ? new SpannableStringBuilder(text) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /**
     * Builds and shows the auto-rejoin dialog. A null superUseOwn means no "Same as all / Own
     * setting" picker is shown and the controls are always visible; a non-null value adds the
     * picker, and the controls show only for "own". Each choice lives in a box that the listeners
     * change; Done hands all boxes to onResult, and Cancel drops them.
     */
    public static void showRejoinSettingsDialog(final Activity activity, final String title, final Boolean superUseOwn, final boolean superEnabled, final int superEveryMin, final int superStallMin, final boolean superWhere, final ResultCallback onResult) {
        final ViewFactory viewFactory = new ViewFactory(activity);
        // Boxes let the anonymous listeners and the Done handler read and change the same values
        // after this method returns.
        final ValueHolder valueHolder = new ValueHolder();
        valueHolder.value = superUseOwn;
        final BooleanBox booleanBox = new BooleanBox();
        booleanBox.value = superEnabled;
        final CpuState cpuState = new CpuState();
        cpuState.value = superEveryMin;
        final CpuState cpuState2 = new CpuState();
        cpuState2.value = superStallMin;
        final BooleanBox booleanBox2 = new BooleanBox();
        booleanBox2.value = superWhere;
        // Root column; it is placed in a ScrollView at the end so tall content fits on small
        // screens.
        final ViewGroup content = viewFactory.createColumn(16, 12);
        content.addView(ViewFactory.createTextView(viewFactory, "Auto-rejoin", 21.0f, 0, true, 20));
        final TextView textView = ViewFactory.createTextView(viewFactory, title, 12.0f, Theme.colorHighlight, false, 56);
        final int dp = viewFactory.dp(2);
        textView.setPadding(0, dp, 0, viewFactory.dp(12));
        content.addView(textView);
        // Summary of the global settings; it is added to the dialog only when the picker is shown,
        // and is visible only while "all" is chosen.
        final TextView followsText = ViewFactory.createTextView(viewFactory, "Follows all instances: ".concat(RejoinSettings.describeSettings(activity)), 12.0f, Theme.colorHighlight, false, 56);
        followsText.setPadding(viewFactory.dp(4), viewFactory.dp(10), viewFactory.dp(4), viewFactory.dp(2));
        // Holds the rejoin toggle and the interval panel; its tag is set to the panel below so the
        // panel can be found from this view.
        final LinearLayout controls = viewFactory.createColumn(0, 0);
        // The toggle listener receives the enabled box and the controls column.
        final FrameLayout createToggle = viewFactory.createToggle(booleanBox.value, new RejoinToggle(booleanBox, viewFactory, controls));
        final LinearLayout toggleRow = ViewFactory.createCard(viewFactory, new View[]{ViewFactory.createListRow(viewFactory, "Rejoin when it drops out", null, null, createToggle, null, 20)});
        viewFactory.setTopMargin(toggleRow, 6);
        controls.addView(toggleRow);
        final LinearLayout intervalPanel = viewFactory.createColumn(0, 0);
        intervalPanel.addView(viewFactory.createSectionHeader("Also restart every"));
        final ArrayList intervalButtons = new ArrayList();
        // Appends -1 for the Custom cell to the preset list and splits the cells into rows of
        // five. For example, seven presets give eight cells, a row of five and a row of three.
        final ArrayList chunked = CollectionUtilsKt.chunked(CollectionUtilsKt.plusElement(RejoinSettings.EVERY_OPTIONS, -1), 5);
        Iterator iterator = chunked.iterator();
        int i2 = 0;
        while (iterator.hasNext()) {
            final Object next = iterator.next();
            int index = i2 + 1;
            // The counter can only be negative after int overflow, in which case an exception is
            // thrown before it is used.
            if (i2 < 0) {
                ListUtils.throwIndexOverflow();
            }
            final List list = (List) next;
            final LinearLayout rowLayout = viewFactory.createRowLayout(0, 0);
            // Every row after the first gets 6dp of top padding, so rows are spaced apart but the
            // panel starts flush under its header.
            rowLayout.setPadding(0, i2 == 0 ? 0 : viewFactory.dp(6), 0, 0);
            Iterator iterator4 = list.iterator();
            int i3 = 0;
            while (iterator4.hasNext()) {
                final Object next2 = iterator4.next();
                int index2 = i3 + 1;
                if (i3 < 0) {
                    ListUtils.throwIndexOverflow();
                }
                final int intValue = ((Number) next2).intValue();
                // Starts with empty text; refreshIntervalButtons fills in the labels and colors
                // once all cells exist.
                final TextView textView3 = ViewFactory.createTextView(viewFactory, "", 12.5f, Theme.colorAccent, true, 48);
                textView3.setGravity(Gravity.CENTER);
                textView3.setMaxLines(1);
                textView3.setPadding(0, viewFactory.dp(9), 0, viewFactory.dp(9));
                textView3.setClickable(true);
                // The listener gets the same intervalButtons list that this loop is still filling,
                // so when a click happens it can restyle every cell.
                textView3.setOnClickListener(new RestartIntervalClickListener(intValue, activity, cpuState, intervalButtons, viewFactory));
                intervalButtons.add(new Pair(intValue, textView3));
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                // Only the first four cells of a row get an end margin, so the fifth sits flush
                // with the row's end.
                if (i3 < 4) {
                    layoutParams.setMarginEnd(viewFactory.dp(6));
                }
                rowLayout.addView(textView3, layoutParams);
                i3 = index2;
            }
            // Pad the last row with empty cells so every button keeps the same width.
            for (int size = 5 - list.size(), n = 0; n < size; ++n) {
                final View view = new View(activity);
                final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 1, 1.0f);
                // Filler cells continue the position count of the row. For example, a row of three
                // buttons gets fillers at positions 3 and 4; position 3 gets the margin and
                // position 4 does not, matching a full row.
                if (list.size() + n < 4) {
                    layoutParams2.setMarginEnd(viewFactory.dp(6));
                }
                rowLayout.addView(view, layoutParams2);
            }
            // Rows match the panel width, so the weight of 1 on each cell splits the width evenly
            // among five cells.
            intervalPanel.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            i2 = index;
        }
        final TextView textView4 = ViewFactory.createTextView(viewFactory, "Closes and reopens Roblox, which also frees its RAM. Waits while you are using that instance.", 11.0f, Theme.colorHighlight, false, 56);
        textView4.setPadding(viewFactory.dp(2), viewFactory.dp(10), 0, 0);
        intervalPanel.addView(textView4);
        intervalPanel.addView(viewFactory.createSectionHeader("Also restart if it stops moving"));
        final ArrayList stallButtons = new ArrayList();
        final LinearLayout rowLayout2 = viewFactory.createRowLayout(0, 0);
        // Stall options form a single row; the value 0 is labelled "Off" and the others use
        // formatMinutes, e.g. 30 gives "30m".
        Iterator iterator5 = RejoinSettings.STALL_OPTIONS.iterator();
        int intValue2 = 0;
        while (iterator5.hasNext()) {
            Object next = iterator5.next();
            final int index3 = intValue2 + 1;
            if (intValue2 < 0) {
                ListUtils.throwIndexOverflow();
            }
            final int intValue3 = ((Number) next).intValue();
            final TextView textView5 = ViewFactory.createTextView(viewFactory, (intValue3 == 0) ? "Off" : formatMinutes(intValue3), 12.5f, Theme.colorAccent, true, 48);
            textView5.setGravity(Gravity.CENTER);
            textView5.setMaxLines(1);
            textView5.setPadding(0, viewFactory.dp(9), 0, viewFactory.dp(9));
            textView5.setClickable(true);
            textView5.setOnClickListener(new StallClickListener(cpuState2, intValue3, stallButtons, viewFactory));
            stallButtons.add(new Pair(intValue3, textView5));
            final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Every cell but the last gets an end margin, so the row has gaps only between cells.
            if (intValue2 < RejoinSettings.STALL_OPTIONS.size() - 1) {
                layoutParams3.setMarginEnd(viewFactory.dp(6));
            }
            rowLayout2.addView(textView5, layoutParams3);
            intValue2 = index3;
        }
        intervalPanel.addView(rowLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView textView6 = ViewFactory.createTextView(viewFactory, "For games that move between places, like a lobby and its matches: restarts it when it stays in one place this long, e.g. because the farm stopped. Counts only after it has teleported once since it started.", 11.0f, Theme.colorHighlight, false, 56);
        textView6.setPadding(viewFactory.dp(2), viewFactory.dp(10), 0, 0);
        intervalPanel.addView(textView6);
        // Highlights the stored stall choice once all its cells exist.
        refreshStallButtons(cpuState2, viewFactory, stallButtons);
        intervalPanel.addView(viewFactory.createSectionHeader("Where it rejoins"));
        // Toggle for returning to the previous place; its listener gets the where box and a tag of
        // 6.
        final FrameLayout createToggle2 = viewFactory.createToggle(booleanBox2.value, new ActionDispatcher(booleanBox2, (byte) 6));
        final LinearLayout toggleRow2 = ViewFactory.createCard(viewFactory, new View[]{ViewFactory.createListRow(viewFactory, "Back to the place it was in", null, null, createToggle2, null, 20)});
        viewFactory.setTopMargin(toggleRow2, 6);
        intervalPanel.addView(toggleRow2);
        final TextView textView8 = ViewFactory.createTextView(viewFactory, "When it drops out in another place of its game (a match, a world), rejoin that place instead of the game's start. Many games do not allow joining a match directly; then it goes to the start next time.", 11.0f, Theme.colorHighlight, false, 56);
        textView8.setPadding(viewFactory.dp(2), viewFactory.dp(10), 0, 0);
        intervalPanel.addView(textView8);
        controls.addView(intervalPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applies labels and highlighting to the interval cells after they have all been created.
        refreshIntervalButtons(cpuState, viewFactory, intervalButtons);
        // Reading the tag back gives the interval panel, which is dimmed to 40% opacity and
        // disabled through setEnabledRecursive while rejoin is off. The toggle row is outside the
        // panel and stays usable.
        controls.setTag(intervalPanel);
        final boolean value = booleanBox.value;
        final Object tag = controls.getTag();
        final View o = (tag instanceof LinearLayout) ? (LinearLayout) tag : null;
        if (o != null) {
            o.setAlpha(value ? 1.0f : 0.4f);
            setEnabledRecursive(o, value);
        }
        // Only the per-instance dialog passes a non-null value, so only it offers the choice
        // between following all instances and its own setting.
        if (valueHolder.value != null) {
            final List itemsWithValues = ListUtils.listOf(new Pair[]{new Pair("all", "Same as all"), new Pair("own", "Own setting")});
            final Boolean trueValue = Boolean.TRUE;
            // Boolean.TRUE selects "own"; FALSE selects "all".
            final String selectedValue = TypefaceCompatBase.objectsEqual(valueHolder.value, trueValue) ? "own" : "all";
            // The picker listener gets the choice box, the summary text and the controls, so it
            // can switch which of the two is visible.
            final OwnSettingPick selectableList = new OwnSettingPick(valueHolder, followsText, controls);
            final LinearLayout column = viewFactory.createSelectableList(itemsWithValues, selectedValue, selectableList);
            viewFactory.setTopMargin(column, 0);
            content.addView(column);
            // With own settings, the controls show and the "Follows all instances" summary hides;
            // otherwise the reverse.
            followsText.setVisibility(TypefaceCompatBase.objectsEqual(valueHolder.value, trueValue) ? View.GONE : View.VISIBLE);
            controls.setVisibility(TypefaceCompatBase.objectsEqual(valueHolder.value, trueValue) ? View.VISIBLE : View.GONE);
            content.addView(followsText);
        }
        // Added after the picker and the summary, so the controls appear below them.
        content.addView(controls, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        // Done passes every box to DoneClickListener along with the callback; Cancel has no
        // listener and only closes the dialog, so the stored settings stay as they were.
        builder.setView(scrollView).setPositiveButton("Done", new DoneClickListener(onResult, valueHolder, booleanBox, cpuState, cpuState2, booleanBox2)).setNegativeButton("Cancel", null).show();
    }

    /**
     * Sets the enabled state on the view and, depth-first, on every descendant, because setEnabled
     * on a ViewGroup does not pass to its children.
     */
    public static final void setEnabledRecursive(final View view, final boolean b) {
        view.setEnabled(b);
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = viewGroup.getChildAt(i);
                setEnabledRecursive(child, b);
            }
        }
    }

    /**
     * Requests permissions with request code 1001 after checks. An empty or null entry throws.
     * Below API 33 the notification permission is dropped because it is no runtime permission
     * there; if that leaves nothing, no request is made. For example, notifications plus camera on
     * API 31 requests only camera.
     */
    public static void requestPermissionsFiltered(final Activity activity, final String[] array) {
        final HashSet<Integer> set = new HashSet<>();
        for (int i = 0; i < array.length; ++i) {
            if (TextUtils.isEmpty(array[i])) {
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(array) + " must not contain null or empty values");
            }
            if (!SdkGate.isAtLeast33() && TextUtils.equals(array[i], "android.permission.POST_NOTIFICATIONS")) {
                set.add(i);
            }
        }
        // Indices to drop are counted first so the result array can be allocated at its exact
        // size.
        final int size = set.size();
        String[] result = array;
        if (size > 0) {
            result = new String[array.length - size];
        }
        if (size > 0) {
            if (size == array.length) {
                return;
            }
            // Copies the entries whose index is not in the set, keeping their order; j advances
            // only on a copy.
            for (int j = 0, k = 0; k < array.length; ++k) {
                if (!set.contains(k)) {
                    result[j] = array[k];
                    ++j;
                }
            }
        }
        PermissionRequests.request(activity, result, 1001);
    }

    /**
     * Formats a duration in minutes: under 60 gives "45m", whole hours give "2h", and the rest
     * gives hours then minutes without padding, e.g. 90 gives "1h30" and 65 gives "1h5".
     */
    public static String formatMinutes(final int n) {
        if (n < 60) {
            return CommonUtils.concatIntString(n, "m");
        }
        final int n2 = n % 60;
        if (n2 == 0) {
            return CommonUtils.concatIntString(n / 60, "h");
        }
        return n / 60 + "h" + n2;
    }

    /**
     * Whether the app should explain a permission before asking for it again; this is no grant
     * check (checkPermissionCompat is). Below API 33, the notification permission reports false
     * without asking the platform. Other checks are delegated by SDK level: 32 and above, exactly
     * 31, and older.
     */
    public static boolean shouldShowPermissionRationale(final Activity activity, final String s) {
        if (!SdkGate.isAtLeast33() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", s)) {
            return false;
        }
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 32) {
            return PermissionCheck32.check(activity, s);
        }
        if (sdkInt == 31) {
            return PermissionCheck31.check(activity, s);
        }
        return PermissionRequests.check(activity, s);
    }

    /**
     * Shows the update dialog for a release, unless one is already showing for this activity or
     * the activity is finishing or destroyed. A dialog tracked for another activity is dismissed
     * first. The positive button gets no listener here; the show listener receives the dialog,
     * progress bar, status text and release.
     */
    public static void showUpdateDialog(final Activity activity, final Release release) {
        final String notes = release.notes;
        if (isDialogShowingFor(activity) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // Dismissing may fail when the old dialog's window is gone; the error is ignored and
            // the tracking is cleared in any case.
            final AlertDialog currentDialog = MidnightUi.currentDialog;
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
        catch (final Throwable t) {}
        MidnightUi.currentDialog = null;
        MidnightUi.dialogActivity = null;
        final ViewFactory viewFactory = new ViewFactory(activity);
        boolean required;
        // The update counts as required when release.min is greater than 21. A required update
        // shows a warning, cannot be cancelled and has no "Not now" button.
        if (21 < release.min) {
            required = true;
        }
        else {
            required = false;
        }
        final ViewGroup content = viewFactory.createColumn(22, 6);
        final ViewGroup rowLayout = viewFactory.createRowLayout(0, 0);
        final ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.midnight_logo);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(46), viewFactory.dp(46));
        layoutParams.setMarginEnd(viewFactory.dp(12));
        imageView.setLayoutParams(layoutParams);
        imageView.setClipToOutline(true);
        imageView.setBackground(viewFactory.createRoundedBackground(Theme.colorOutline, 12, null));
        rowLayout.addView(imageView);
        final ViewGroup column = viewFactory.createColumn(0, 0);
        column.addView(ViewFactory.createTextView(viewFactory, "New version available", 20.0f, Theme.colorAccent, true, 16));
        // The installed version is a literal in this text, shown before the arrow and the new
        // release name.
        final String versionText = "0.1.18 \u2192 ".concat(release.name);
        final long size = release.size;
        final String sizeText = (size > 0) ? Formatter.formatShortFileSize(activity, size) : null;
        final String date = release.date;
        // Size and date are added only when the size is positive and the date is not blank; nulls
        // are dropped and the rest joined with a middle dot, e.g. "0.1.18 → 0.1.19 · 12 MB".
        final TextView textView = ViewFactory.createTextView(viewFactory, CollectionUtilsKt.joinToString(ListUtils.listNotNull(new String[]{versionText, sizeText, StringUtils.isNullOrBlank(date) ? null : date}), " \u00b7 ", null, 62), 12.0f, Theme.colorHighlight, false, 56);
        textView.setPadding(0, viewFactory.dp(3), 0, 0);
        column.addView(textView);
        viewFactory.applyWeight(column, 1.0f, 0);
        rowLayout.addView(column);
        content.addView(rowLayout);
        if (required) {
            final TextView textView2 = ViewFactory.createTextView(viewFactory, "This update is required: older versions may stop working with the key server.", 12.5f, Theme.colorWarning, true, 48);
            textView2.setPadding(0, viewFactory.dp(12), 0, 0);
            content.addView(textView2);
        }
        final LinearLayout column2 = viewFactory.createColumn(0, 0);
        column2.setPadding(0, viewFactory.dp(4), 0, viewFactory.dp(4));
        // Non-blank notes are rendered as Markdown into the column; otherwise a short placeholder
        // is shown.
        if (!StringUtils.isNullOrBlank(notes)) {
            LegalDocs.renderMarkdown(viewFactory, notes, column2);
        }
        else {
            final TextView textView3 = ViewFactory.createTextView(viewFactory, "No release notes for this version.", 13.0f, Theme.colorHighlight, false, 56);
            textView3.setPadding(0, viewFactory.dp(10), 0, 0);
            column2.addView(textView3);
        }
        // The notes scroll area is limited to 42% of the screen height; on a 2400 px tall screen
        // that is 1008 px.
        final UnboundedScrollView unboundedScrollView = new UnboundedScrollView(activity, (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.42f));
        unboundedScrollView.addView(column2);
        unboundedScrollView.setVerticalFadingEdgeEnabled(true);
        unboundedScrollView.setFadingEdgeLength(viewFactory.dp(18));
        final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = viewFactory.dp(6);
        content.addView(unboundedScrollView, linearLayoutParams);
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 lets updateDownloadState show progress in tenths of a percent.
        progressBar.setMax(1000);
        progressBar.setProgressTintList(ColorStateList.valueOf(Theme.colorPrimary));
        final int accent = Theme.colorPrimary;
        // The track uses the primary color at alpha 63 of 255, about a quarter opacity, under the
        // full-color progress.
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.argb(63, Color.red(accent), Color.green(accent), Color.blue(accent))));
        progressBar.setVisibility(View.GONE);
        final LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewFactory.dp(10));
        linearLayoutParams2.topMargin = viewFactory.dp(10);
        content.addView(progressBar, linearLayoutParams2);
        // Status line under the progress bar; it stays hidden until a download state sets its
        // text.
        final TextView textView4 = ViewFactory.createTextView(viewFactory, "", 12.0f, Theme.colorHighlight, false, 56);
        textView4.setPadding(0, viewFactory.dp(8), 0, 0);
        textView4.setVisibility(View.GONE);
        content.addView(textView4);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content).setPositiveButton("Download", null).setCancelable(!required);
        if (!required) {
            builder.setNegativeButton("Not now", new TaggedOnClickListener(activity, release, (byte) 5));
        }
        final AlertDialog dialog = builder.create();
        // Touching outside never closes the dialog, even when it can be cancelled with Back.
        dialog.setCanceledOnTouchOutside(false);
        final UpdateStateListener stateListener = new UpdateStateListener(dialog, progressBar, textView4, activity);
        dialog.setOnShowListener(new UpdateDialogShowListener(activity, dialog, progressBar, textView4, release));
        // The same stateListener instance is registered with UpdateManager.stateListeners and passed
        // to the dismiss handler.
        dialog.setOnDismissListener(new UpdateDialogDismiss(stateListener, dialog));
        // The listener is registered only after the dismiss handler is attached to the dialog.
        UpdateManager.stateListeners.add(stateListener);
        MidnightUi.currentDialog = dialog;
        // These two fields let isDialogShowingFor tell whether this activity already has the
        // dialog up.
        MidnightUi.dialogActivity = new WeakReference<>(activity);
        try {
            ((NotificationManager) activity.getSystemService("notification")).cancel(7301);
        }
        catch (final Throwable t2) {}
        // Notification id 7301 is cancelled just before this call, with any failure ignored.
        dialog.show();
    }

    /**
     * Does nothing until the dialog has its positive button (getButton(BUTTON_POSITIVE) is null before show).
     * Views are reset to hidden and enabled, and then the state is applied. Any other state shows
     * "Download".
     */
    public static final void updateDownloadState(final AlertDialog alertDialog, final ProgressBar progressBar, final TextView textView, final Activity activity, final UpdateState updateState) {
        final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        textView.setTextColor(Theme.colorHighlight);
        button.setEnabled(true);
        if (updateState instanceof DownloadProgress) {
            button.setText("Downloading\u2026");
            button.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            final long done = ((DownloadProgress) updateState).done;
            final long total = ((DownloadProgress) updateState).total;
            // A total of zero or less means the size is unknown, so the bar runs without a fixed
            // position.
            progressBar.setIndeterminate(total <= 0);
            if (total > 0) {
                // Progress in per-mille, computed in long before the cast: 2,500,000 of 10,000,000
                // bytes gives 250.
                progressBar.setProgress((int) (1000 * done / total));
            }
            textView.setVisibility(View.VISIBLE);
            String s;
            if (total > 0) {
                // Percent is shown only with a known total, e.g. "25% · 2.5 MB of 10 MB";
                // otherwise only the bytes received so far.
                s = new StringBuilder().append(100 * done / total).append("% \u00b7 ").toString();
            }
            else {
                s = "";
            }
            textView.setText(total > 0 ? (s + Formatter.formatShortFileSize(activity, done) + " of " + Formatter.formatShortFileSize(activity, total)) : Formatter.formatShortFileSize(activity, done));
            return;
        }
        if (updateState instanceof ReadyState) {
            button.setText("Install");
            textView.setVisibility(View.VISIBLE);
            // The message counts running instances: 0 gives the restart notice, 1 gives "1 running
            // instance", and 3 gives "3 running instances".
            final int countRunningTasks = UpdateManager.countRunningTasks(activity);
            textView.setText((countRunningTasks == 0) ? "Downloaded and checked. Installing restarts Midnight." : ("Downloaded and checked. Installing closes " + countRunningTasks + " running instance" + ((countRunningTasks == 1) ? "" : "s") + "; those with auto-rejoin come back by themselves."));
            return;
        }
        if (updateState instanceof UpdateAvailableState) {
            button.setText("Install");
            textView.setVisibility(View.VISIBLE);
            textView.setText("Confirm the update in Android's prompt.");
            return;
        }
        if (updateState instanceof FailedResult) {
            button.setText("Try again");
            textView.setVisibility(View.VISIBLE);
            // A failure message gets the info color instead of the highlight color set at the
            // start.
            textView.setTextColor(Theme.colorInfo);
            textView.setText(((FailedResult) updateState).message);
            return;
        }
        // Any state not matched above, including null, only resets the button text to "Download".
        button.setText("Download");
    }

    /**
     * True only when the tracked dialog exists, is showing, and its weakly held activity is this
     * activity. A cleared reference yields null, which never equals a live activity.
     */
    public static boolean isDialogShowingFor(final Activity activity) {
        final AlertDialog currentDialog = MidnightUi.currentDialog;
        final WeakReference dialogActivity = MidnightUi.dialogActivity;
        return currentDialog != null && currentDialog.isShowing() && ((dialogActivity != null) ? ((Activity) dialogActivity.get()) : null) == activity;
    }

    /**
     * Smoothstep curve 3n² − 2n³, with no clamping of n. For 0.5 it gives 0.5 and for 0.25 it
     * gives 0.15625.
     */
    public static final float smoothstep(final float n) {
        return (3.0f - n * 2.0f) * (n * n);
    }

    /**
     * Adds t2 as a suppressed exception of t. The same object is skipped because
     * Throwable.addSuppressed rejects self-suppression. When SdkInfo.sdkInt is known and below 19,
     * the method is called through reflection if the reflective handle exists; a null sdkInt takes
     * the direct call.
     */
    public static void addSuppressedCompat(final Throwable t, final Throwable t2) throws IllegalAccessException, InvocationTargetException {
        if (t == t2) {
            return;
        }
        final Integer sdkInt = SdkInfo.sdkInt;
        if (sdkInt != null && sdkInt < 19) {
            final Method addSuppressed = ThrowableReflection.ADD_SUPPRESSED_METHOD;
            if (addSuppressed != null) {
                addSuppressed.invoke(t, t2);
            }
        }
        else {
            t.addSuppressed(t2);
        }
    }

    // Adds the solver constraints of every chain of the container in one orientation (0 horizontal, 1 vertical).
    public static void applyChainConstraints(final ConstraintContainer constraintContainer, final LinearSystem linearSystem, final int n) {
        // Anchor index of the chain's begin side: 0 horizontal, 2 vertical; each end side is begin
        // + 1.
        int offset;
        int chainCount;
        LayoutNode[] chains;
        if (n == 0) {
            chainCount = constraintContainer.horizontalChainCount;
            chains = constraintContainer.horizontalChains;
            offset = 0;
        }
        else {
            chainCount = constraintContainer.verticalChainCount;
            chains = constraintContainer.verticalChains;
            offset = 2;
        }
        for (int chainIndex = 0; chainIndex < chainCount; chainIndex++) {
            final LayoutNode chainRun = chains[chainIndex];
            // Until the dirty flag is set, the chain's widgets are first walked to fill cached
            // data; the flag is set afterwards, so later calls reuse that data and skip the walk.
            final boolean defined = chainRun.dirty;
            final ConstraintWidget first = chainRun.owner;
            final ConstraintAnchor[] firstAnchors = first.anchors;
            if (!defined) {
                // The walk's orientation comes from the chain's fixed flag, not from n.
                final int orientation = chainRun.fixed ? 1 : 0;
                final int anchorOffset = orientation << 1;
                ConstraintWidget widget = first;
                ConstraintWidget previous = widget;
                boolean done = false;
                // Walk the chain once to collect its visible and match-constraint widgets.
                while (!done) {
                    // Counts widgets walked, visible or not; it is compared with the
                    // match-constraint count later.
                    chainRun.index++;
                    final ConstraintWidget[] nextWidgets = widget.chainNext;
                    final ConstraintAnchor[] anchors = widget.anchors;
                    // Clears the links of this orientation so stale links from an earlier pass do
                    // not remain.
                    nextWidgets[orientation] = null;
                    widget.chainPrev[orientation] = null;
                    // Visibility 8 is the value of View.GONE; gone widgets are linked into the
                    // chain but add no size or weight.
                    if (widget.visibility != 8) {
                        widget.resetOrientation(orientation);
                        anchors[anchorOffset].getMargin();
                        final int endOffset = anchorOffset + 1;
                        anchors[endOffset].getMargin();
                        anchors[anchorOffset].getMargin();
                        anchors[endOffset].getMargin();
                        // anchorLeft keeps the first visible widget, and anchorTop is overwritten
                        // on each visit so it ends at the last visible one.
                        if (chainRun.anchorLeft == null) {
                            chainRun.anchorLeft = widget;
                        }
                        chainRun.anchorTop = widget;
                        final int behavior = widget.dimensionBehavior[orientation];
                        // Behavior 3 marks a match-constraint size; defaults 0, 2 and 3 are
                        // counted in depth, and only positive weights are added to the weight
                        // total.
                        if (behavior == 3) {
                            final int matchDefault = widget.matchConstraintDefault[orientation];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chainRun.depth++;
                                final float weight = widget.weight[orientation];
                                if (weight > 0.0f) {
                                    chainRun.weight += weight;
                                }
                                if (widget.visibility != 8 && behavior == 3 && (matchDefault == 0 || matchDefault == 3)) {
                                    // A negative weight marks the chain resolved, any other
                                    // visible; pinned is later set only when both occur.
                                    if (weight < 0.0f) {
                                        chainRun.resolved = true;
                                    }
                                    else {
                                        chainRun.visible = true;
                                    }
                                    // Only match widgets with default 0 or 3 join children, the
                                    // list used to share space by weight.
                                    ArrayList children = chainRun.children;
                                    if (children == null) {
                                        children = new ArrayList<>();
                                        chainRun.children = children;
                                    }
                                    children.add(widget);
                                }
                                // anchorStart keeps the first match widget; each new one is
                                // written into the previous match's chainPrev slot before it
                                // becomes anchorEnd.
                                if (chainRun.anchorStart == null) {
                                    chainRun.anchorStart = widget;
                                }
                                final ConstraintWidget anchorEnd = chainRun.anchorEnd;
                                if (anchorEnd != null) {
                                    anchorEnd.chainPrev[orientation] = widget;
                                }
                                chainRun.anchorEnd = widget;
                            }
                        }
                    }
                    if (previous != widget) {
                        previous.chainNext[orientation] = widget;
                    }
                    // The next widget is the owner of this widget's end target, accepted only if
                    // that owner's begin anchor points back to this widget. Without that mutual
                    // link the walk ends here.
                    final ConstraintAnchor target = anchors[anchorOffset + 1].parent;
                    ConstraintWidget next;
                    if (target != null) {
                        next = target.owner;
                        final ConstraintAnchor backTarget = next.anchors[anchorOffset].parent;
                        if (backTarget == null || backTarget.owner != widget) {
                            next = null;
                        }
                    }
                    else {
                        next = null;
                    }
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                final ConstraintWidget firstVisible = chainRun.anchorLeft;
                if (firstVisible != null) {
                    firstVisible.anchors[anchorOffset].getMargin();
                }
                final ConstraintWidget lastVisible = chainRun.anchorTop;
                if (lastVisible != null) {
                    lastVisible.anchors[anchorOffset + 1].getMargin();
                }
                // anchorRight is the last widget walked. The head, whose style and bias drive the
                // chain, is the last widget for a horizontal chain with the centered flag, and the
                // first widget otherwise.
                chainRun.anchorRight = widget;
                if (orientation == 0 && chainRun.centered) {
                    chainRun.anchorBottom = widget;
                }
                else {
                    chainRun.anchorBottom = first;
                }
                chainRun.pinned = chainRun.visible && chainRun.resolved;
            }
            chainRun.dirty = true;
            final ConstraintWidget last = chainRun.anchorRight;
            final ConstraintWidget firstVisible = chainRun.anchorLeft;
            final ConstraintWidget lastVisible = chainRun.anchorTop;
            final ConstraintWidget head = chainRun.anchorBottom;
            float totalWeights = chainRun.weight;
            final int[] containerBehavior = constraintContainer.dimensionBehavior;
            final ConstraintAnchor[] containerAnchors = constraintContainer.anchors;
            // Behavior 2 of the container in this orientation marks wrap content; widgets are then
            // kept inside the container's begin anchor.
            final boolean wrapContent = containerBehavior[n] == 2;
            boolean spread;
            boolean spreadInside;
            boolean packed;
            if (n == 0) {
                // Chain style 0 is spread, 1 spread inside and 2 packed, all read from the head
                // widget.
                final int style = head.horizontalChainStyle;
                spread = style == 0;
                spreadInside = style == 1;
                packed = style == 2;
            }
            else {
                final int style = head.verticalChainStyle;
                spread = style == 0;
                spreadInside = style == 1;
                packed = style == 2;
            }
            ConstraintWidget widget = first;
            boolean done = false;
            // Second walk: adds each widget's begin constraint and follows the same mutual links
            // as the first walk.
            while (!done) {
                final ConstraintAnchor[] anchors = widget.anchors;
                final int[] behaviors = widget.dimensionBehavior;
                final ConstraintAnchor begin = anchors[offset];
                // Packed chains use strength 1 and others 4; packed widgets after the first and
                // the first visible are raised to 5 to hold them together.
                int strength = packed ? 1 : 4;
                int margin = begin.getMargin();
                final boolean matchSpread = behaviors[n] == 3 && widget.matchConstraintDefault[n] == 0;
                final ConstraintAnchor beginTarget = begin.parent;
                // For widgets after the first, the gap is the sum of both facing margins, so a 4
                // and an 8 give 12.
                if (beginTarget != null && widget != first) {
                    margin = beginTarget.getMargin() + margin;
                }
                if (packed && widget != first && widget != firstVisible) {
                    strength = 5;
                }
                final ConstraintAnchor target = begin.parent;
                if (target != null) {
                    final SolverVariable beginVariable = begin.pool;
                    final SolverVariable targetVariable = target.pool;
                    // The first visible widget's begin constraint uses strength 6, every other one
                    // 8; the equality uses 5 for a spread match widget outside packed chains.
                    if (widget == firstVisible) {
                        linearSystem.addConstraint(beginVariable, targetVariable, margin, 6);
                    }
                    else {
                        linearSystem.addConstraint(beginVariable, targetVariable, margin, 8);
                    }
                    final int equalityStrength = matchSpread && !packed ? 5 : strength;
                    linearSystem.addEquality(begin.pool, begin.parent.pool, margin, equalityStrength);
                }
                if (wrapContent) {
                    // With wrap content, a visible match widget relates its end to its begin with
                    // no margin at strength 5.
                    if (widget.visibility != 8 && behaviors[n] == 3) {
                        linearSystem.addConstraint(anchors[offset + 1].pool, anchors[offset].pool, 0, 5);
                    }
                    linearSystem.addConstraint(anchors[offset].pool, containerAnchors[offset].pool, 0, 8);
                }
                final ConstraintAnchor endTarget = anchors[offset + 1].parent;
                ConstraintWidget next;
                if (endTarget != null) {
                    next = endTarget.owner;
                    final ConstraintAnchor backTarget = next.anchors[offset].parent;
                    if (backTarget == null || backTarget.owner != widget) {
                        next = null;
                    }
                }
                else {
                    next = null;
                }
                if (next != null) {
                    widget = next;
                }
                else {
                    done = true;
                }
            }
            // When the last widget's end has a target, a spread match widget at the end, or a
            // packed chain, is tied to the container end with strengths 5 and 4; an upper bound
            // with strength 6 is added in either case.
            if (lastVisible != null) {
                final ConstraintAnchor[] lastAnchors = last.anchors;
                final int endOffset = offset + 1;
                if (lastAnchors[endOffset].parent != null) {
                    final ConstraintAnchor end = lastVisible.anchors[endOffset];
                    ConstraintAnchor endTarget;
                    if (lastVisible.dimensionBehavior[n] == 3 && lastVisible.matchConstraintDefault[n] == 0 && !packed && (endTarget = end.parent).owner == constraintContainer) {
                        linearSystem.addEquality(end.pool, endTarget.pool, -end.getMargin(), 5);
                    }
                    else if (packed) {
                        final ConstraintAnchor packedTarget = end.parent;
                        if (packedTarget.owner == constraintContainer) {
                            linearSystem.addEquality(end.pool, packedTarget.pool, -end.getMargin(), 4);
                        }
                    }
                    linearSystem.addLowerThan(end.pool, last.anchors[endOffset].parent.pool, -end.getMargin(), 6);
                }
            }
            // With wrap content, the container end is related to the last widget's end plus its
            // margin at strength 8.
            if (wrapContent) {
                final int endOffset = offset + 1;
                final SolverVariable containerEnd = containerAnchors[endOffset].pool;
                final ConstraintAnchor lastEnd = last.anchors[endOffset];
                linearSystem.addConstraint(containerEnd, lastEnd.pool, lastEnd.getMargin(), 8);
            }
            // Distribute the space between weighted match-constraint widgets.
            final ArrayList children = chainRun.children;
            if (children != null) {
                final int size = children.size();
                if (size > 1) {
                    // When only negative weights were seen, the weight total becomes the match
                    // widget count, and negative weights are then treated as 1 below.
                    if (chainRun.resolved && !chainRun.pinned) {
                        totalWeights = chainRun.depth;
                    }
                    ConstraintWidget lastMatch = null;
                    float lastWeight = 0.0f;
                    for (int k = 0; k < size; k++) {
                        final ConstraintWidget match = (ConstraintWidget) children.get(k);
                        final float[] weights = match.weight;
                        final ConstraintAnchor[] matchAnchors = match.anchors;
                        float currentWeight = weights[n];
                        // In a pinned chain, a negative weight fixes that widget's size to zero at
                        // strength 4 and leaves it out of the weight rows.
                        if (currentWeight < 0.0f) {
                            if (chainRun.pinned) {
                                linearSystem.addEquality(matchAnchors[offset + 1].pool, matchAnchors[offset].pool, 0, 4);
                                continue;
                            }
                            currentWeight = 1.0f;
                        }
                        final int sign = currentWeight > 0.0f ? 1 : currentWeight == 0.0f ? 0 : -1;
                        // A zero weight fixes the widget's size to zero at strength 8.
                        if (sign == 0) {
                            linearSystem.addEquality(matchAnchors[offset + 1].pool, matchAnchors[offset].pool, 0, 8);
                        }
                        else {
                            // For each pair of consecutive weighted widgets a row keeps their
                            // sizes in proportion: the previous size equals ratio times the next
                            // size. Weights 1 and 2 give ratio 0.5, so the first gets half the
                            // second's size.
                            if (lastMatch != null) {
                                final ConstraintAnchor[] lastAnchors = lastMatch.anchors;
                                final SolverVariable begin = lastAnchors[offset].pool;
                                final int endOffset = offset + 1;
                                final SolverVariable end = lastAnchors[endOffset].pool;
                                final SolverVariable nextBegin = matchAnchors[offset].pool;
                                final SolverVariable nextEnd = matchAnchors[endOffset].pool;
                                final SolverRow row = linearSystem.createRow();
                                row.constantValue = 0.0f;
                                if (totalWeights != 0.0f && lastWeight != currentWeight) {
                                    final LinearRow variables = row.vector;
                                    if (lastWeight == 0.0f) {
                                        variables.put(begin, 1.0f);
                                        row.vector.put(end, -1.0f);
                                    }
                                    else if (sign == 0) {
                                        variables.put(nextBegin, 1.0f);
                                        row.vector.put(nextEnd, -1.0f);
                                    }
                                    else {
                                        final float ratio = lastWeight / totalWeights / (currentWeight / totalWeights);
                                        variables.put(begin, 1.0f);
                                        row.vector.put(end, -1.0f);
                                        row.vector.put(nextEnd, ratio);
                                        row.vector.put(nextBegin, -ratio);
                                    }
                                }
                                else {
                                    // Equal weights, or a zero total, give a ratio of 1: both
                                    // widgets get the same size.
                                    row.vector.put(begin, 1.0f);
                                    row.vector.put(end, -1.0f);
                                    row.vector.put(nextEnd, 1.0f);
                                    row.vector.put(nextBegin, -1.0f);
                                }
                                linearSystem.addRow(row);
                            }
                            lastWeight = currentWeight;
                            lastMatch = match;
                        }
                    }
                }
            }
            chainStyles: {
                // One visible widget, or a packed chain, is centered as a single block between the
                // first widget's begin target and the last widget's end target, using the head's
                // bias at strength 7.
                if (firstVisible != null && (firstVisible == lastVisible || packed)) {
                    final ConstraintAnchor begin = firstAnchors[offset];
                    final int endOffset = offset + 1;
                    final ConstraintAnchor end = last.anchors[endOffset];
                    final ConstraintAnchor beginParent = begin.parent;
                    SolverVariable beginTarget;
                    if (beginParent != null) {
                        beginTarget = beginParent.pool;
                    }
                    else {
                        beginTarget = null;
                    }
                    final ConstraintAnchor endParent = end.parent;
                    SolverVariable endTarget;
                    if (endParent != null) {
                        endTarget = endParent.pool;
                    }
                    else {
                        endTarget = null;
                    }
                    final ConstraintAnchor beginAnchor = firstVisible.anchors[offset];
                    final ConstraintAnchor endAnchor = lastVisible.anchors[endOffset];
                    if (beginTarget != null && endTarget != null) {
                        final float bias = n == 0 ? head.horizontalBias : head.verticalBias;
                        final int beginMargin = beginAnchor.getMargin();
                        final int endMargin = endAnchor.getMargin();
                        linearSystem.addCentering(beginAnchor.pool, beginTarget, beginMargin, bias, endTarget, endAnchor.pool, endMargin, 7);
                    }
                }
                else {
                    // Spread: each visible widget is centered at 0.5 between the previous visible
                    // widget's end and the next visible widget's begin. Strength 8 applies when
                    // the walk counted as many widgets as match widgets, and 5 otherwise.
                    if (spread && firstVisible != null) {
                        final int matchCount = chainRun.depth;
                        final boolean applyFixedEquality = matchCount > 0 && chainRun.index == matchCount;
                        ConstraintWidget current = firstVisible;
                        ConstraintWidget previousVisible = current;
                        while (true) {
                            final ConstraintAnchor[] previousAnchors = previousVisible.anchors;
                            if (current == null) {
                                break chainStyles;
                            }
                            final ConstraintAnchor[] currentAnchors = current.anchors;
                            ConstraintWidget next = current.chainNext[n];
                            // Skips gone widgets when looking for the next one; past the end of
                            // the chain, the last visible widget still gets its constraint.
                            while (true) {
                                if (next != null) {
                                    if (next.visibility == 8) {
                                        next = next.chainNext[n];
                                        continue;
                                    }
                                }
                                else if (current != lastVisible) {
                                    break;
                                }
                                final ConstraintAnchor begin = currentAnchors[offset];
                                final SolverVariable beginVariable = begin.pool;
                                final ConstraintAnchor beginParent = begin.parent;
                                SolverVariable beginTarget = beginParent != null ? beginParent.pool : null;
                                // After the first visible widget, the begin target is the previous
                                // visible widget's end; for the first visible widget it is the
                                // chain's outer begin target.
                                if (previousVisible != current) {
                                    beginTarget = previousAnchors[offset + 1].pool;
                                }
                                else if (current == firstVisible && previousVisible == current) {
                                    final ConstraintAnchor firstParent = firstAnchors[offset].parent;
                                    beginTarget = firstParent != null ? firstParent.pool : null;
                                }
                                final int beginMargin = begin.getMargin();
                                final int endOffset = offset + 1;
                                int endMargin = currentAnchors[endOffset].getMargin();
                                ConstraintAnchor nextAnchor;
                                SolverVariable nextVariable;
                                SolverVariable endVariable;
                                if (next != null) {
                                    nextAnchor = next.anchors[offset];
                                    nextVariable = nextAnchor.pool;
                                    endVariable = currentAnchors[endOffset].pool;
                                }
                                else {
                                    // With no next widget, the end target is the last widget's
                                    // outer end target.
                                    nextAnchor = last.anchors[endOffset].parent;
                                    nextVariable = nextAnchor != null ? nextAnchor.pool : null;
                                    endVariable = currentAnchors[endOffset].pool;
                                }
                                if (nextAnchor != null) {
                                    endMargin += nextAnchor.getMargin();
                                }
                                int margin = previousAnchors[endOffset].getMargin() + beginMargin;
                                if (beginVariable != null && beginTarget != null && nextVariable != null && endVariable != null) {
                                    // The outer widgets use only their own margin toward the
                                    // container instead of the combined gap.
                                    if (current == firstVisible) {
                                        margin = firstVisible.anchors[offset].getMargin();
                                    }
                                    if (current == lastVisible) {
                                        endMargin = lastVisible.anchors[endOffset].getMargin();
                                    }
                                    linearSystem.addCentering(beginVariable, beginTarget, margin, 0.5f, nextVariable, endVariable, endMargin, applyFixedEquality ? 8 : 5);
                                }
                                break;
                            }
                            // Gone widgets are not remembered as the previous one, so their
                            // neighbours connect across them.
                            if (current.visibility != 8) {
                                previousVisible = current;
                            }
                            current = next;
                        }
                    }
                    // Spread inside: only interior widgets are centered between neighbours; the
                    // ends are fixed to the chain's outer targets with strength 5, or a single
                    // visible widget is centered between them.
                    if (spreadInside && firstVisible != null) {
                        final int matchCount = chainRun.depth;
                        final boolean applyFixedEquality = matchCount > 0 && chainRun.index == matchCount;
                        ConstraintWidget previousVisible = firstVisible;
                        ConstraintWidget current = previousVisible;
                        while (true) {
                            final ConstraintAnchor[] previousAnchors = previousVisible.anchors;
                            if (current == null) {
                                break;
                            }
                            final ConstraintAnchor[] currentAnchors = current.anchors;
                            ConstraintWidget next;
                            // Skips gone widgets to find the next visible neighbour.
                            for (next = current.chainNext[n]; next != null && next.visibility == 8; next = next.chainNext[n]) {}
                            if (current != firstVisible && current != lastVisible && next != null) {
                                if (next == lastVisible) {
                                    next = null;
                                }
                                final ConstraintAnchor begin = currentAnchors[offset];
                                final SolverVariable beginVariable = begin.pool;
                                final int endOffset = offset + 1;
                                final SolverVariable beginTarget = previousAnchors[endOffset].pool;
                                final int beginMargin = begin.getMargin();
                                int endMargin = currentAnchors[endOffset].getMargin();
                                ConstraintAnchor nextAnchor;
                                SolverVariable nextVariable;
                                SolverVariable endVariable;
                                if (next != null) {
                                    nextAnchor = next.anchors[offset];
                                    nextVariable = nextAnchor.pool;
                                    final ConstraintAnchor nextParent = nextAnchor.parent;
                                    if (nextParent != null) {
                                        endVariable = nextParent.pool;
                                    }
                                    else {
                                        endVariable = null;
                                    }
                                }
                                else {
                                    nextAnchor = lastVisible.anchors[offset];
                                    if (nextAnchor != null) {
                                        nextVariable = nextAnchor.pool;
                                    }
                                    else {
                                        nextVariable = null;
                                    }
                                    endVariable = currentAnchors[endOffset].pool;
                                }
                                if (nextAnchor != null) {
                                    endMargin += nextAnchor.getMargin();
                                }
                                final int margin = previousAnchors[endOffset].getMargin() + beginMargin;
                                // Strength 8 when the walk counted as many widgets as match
                                // widgets, 4 otherwise.
                                final int strength = applyFixedEquality ? 8 : 4;
                                if (beginVariable != null && beginTarget != null && nextVariable != null && endVariable != null) {
                                    linearSystem.addCentering(beginVariable, beginTarget, margin, 0.5f, nextVariable, endVariable, endMargin, strength);
                                }
                            }
                            if (current.visibility != 8) {
                                previousVisible = current;
                            }
                            current = next;
                        }
                        final ConstraintAnchor begin = firstVisible.anchors[offset];
                        final ConstraintAnchor beginTarget = firstAnchors[offset].parent;
                        final ConstraintAnchor[] lastVisibleAnchors = lastVisible.anchors;
                        final int endOffset = offset + 1;
                        final ConstraintAnchor end = lastVisibleAnchors[endOffset];
                        final ConstraintAnchor endTarget = last.anchors[endOffset].parent;
                        if (beginTarget != null) {
                            if (firstVisible != lastVisible) {
                                linearSystem.addEquality(begin.pool, beginTarget.pool, begin.getMargin(), 5);
                            }
                            else if (endTarget != null) {
                                linearSystem.addCentering(begin.pool, beginTarget.pool, begin.getMargin(), 0.5f, end.pool, endTarget.pool, end.getMargin(), 5);
                            }
                        }
                        if (endTarget != null && firstVisible != lastVisible) {
                            linearSystem.addEquality(end.pool, endTarget.pool, -end.getMargin(), 5);
                        }
                    }
                }
            }
            // For spread and spread inside with at least two visible widgets, the whole span from
            // the first visible begin to the last visible end is centered between the outer
            // targets at 0.5.
            if ((spread || spreadInside) && firstVisible != null && firstVisible != lastVisible) {
                final ConstraintAnchor[] firstVisibleAnchors = firstVisible.anchors;
                final ConstraintAnchor begin = firstVisibleAnchors[offset];
                final ConstraintAnchor[] lastVisibleAnchors = lastVisible.anchors;
                final int endOffset = offset + 1;
                ConstraintAnchor end = lastVisibleAnchors[endOffset];
                final ConstraintAnchor beginParent = begin.parent;
                SolverVariable beginTarget;
                if (beginParent != null) {
                    beginTarget = beginParent.pool;
                }
                else {
                    beginTarget = null;
                }
                final ConstraintAnchor endParent = end.parent;
                SolverVariable endTarget;
                if (endParent != null) {
                    endTarget = endParent.pool;
                }
                else {
                    endTarget = null;
                }
                // When gone widgets trail the last visible one, the end target is taken from the
                // last widget in the chain.
                if (last != lastVisible) {
                    SolverVariable lastTarget = null;
                    final ConstraintAnchor lastParent = last.anchors[endOffset].parent;
                    if (lastParent != null) {
                        lastTarget = lastParent.pool;
                    }
                    endTarget = lastTarget;
                }
                if (firstVisible == lastVisible) {
                    end = firstVisibleAnchors[endOffset];
                }
                if (beginTarget != null && endTarget != null) {
                    final int beginMargin = begin.getMargin();
                    final int endMargin = lastVisible.anchors[endOffset].getMargin();
                    linearSystem.addCentering(begin.pool, beginTarget, beginMargin, 0.5f, endTarget, end.pool, endMargin, 5);
                }
            }
        }
    }

    /**
     * Binary search over the first i entries of a sorted array. It returns an index of the key or
     * the bitwise complement of its insertion point. For [1, 3, 5] and key 4 the range narrows to
     * position 2 and it returns ~2, which is -3. With duplicate keys any match may be returned.
     */
    public static int binarySearchInts(final int i, final int key, final int[] a) {
        int i2 = 0;
        int j = i - 1;

        while (i2 <= j) {
            // The unsigned shift halves the sum correctly even if j + i2 overflows into the sign
            // bit.
            final int n = j + i2 >>> 1;
            final int n2 = a[n];
            if (n2 < key) {
                i2 = n + 1;
            }
            else {
                if (n2 <= key) {
                    return n;
                }
                j = n - 1;
            }
        }
        return ~i2;
    }

    /**
     * Same search over longs, with the array first and the length second: a match gives its index,
     * a miss gives minus one minus the insertion point.
     */
    public static int binarySearchLongs(final long[] array, final int n, final long key) {
        int i = 0;
        int j = n - 1;

        while (i <= j) {
            final int n2 = j + i >>> 1;
            final long n3 = array[n2];
            if (n3 < key) {
                i = n2 + 1;
            }
            else {
                if (n3 <= key) {
                    return n2;
                }
                j = n2 - 1;
            }
        }
        return ~i;
    }

    /**
     * Throws through Failures.throwIllegalArgument with message s when the condition is false; the
     * message comes before the condition.
     */
    public static void checkArgument(final String s, final boolean b) {
        if (b) {
            return;
        }
        Failures.throwIllegalArgument(s);
    }

    public static void requireNonNull(final Object o, final String s) {
        if (o == null) {
            throw new NullPointerException(s);
        }
    }

    /**
     * Checks a range from i to j in a size i2. Bounds are checked first: (2, 5, 4) throws
     * IndexOutOfBoundsException, while (3, 2, 4) fails the order check through
     * Failures.throwIllegalArgument. Equal ends give an allowed empty range.
     */
    public static void checkFromToIndex(final int i, final int j, final int i2) {
        if (i < 0 || j > i2) {
            throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + j + ", size: " + i2);
        }
        if (i <= j) {
            return;
        }
        Failures.throwIllegalArgument(CommonUtils.concatIntsAndStrings(i, j, "fromIndex: ", " > toIndex: "));
    }

    /**
     * Below API 33 the notification permission is answered from whether notifications are enabled
     * for the app; any other permission goes to the platform check for this process's pid and uid.
     */
    public static int checkPermissionCompat(final Context context, final String s) {
        if (!SdkGate.isAtLeast33() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", s)) {
            if (NotificationHelper.notificationsEnabled(new NotificationManagerCompat(context).notificationManager)) {
                return PackageManager.PERMISSION_GRANTED;
            }
            return PackageManager.PERMISSION_DENIED;
        }
        return context.checkPermission(s, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Closes t after a block ends. When that block failed with t2, a close failure is added to t2
     * as suppressed instead of replacing it. A null t does nothing.
     */
    public static final void closeResource(final FileLock t, final Throwable t2) throws Exception {
        if (t != null) {
            if (t2 != null) {
                try {
                    CommonUtils.closeLock(t);
                    return;
                }
                catch (final Throwable t3) {
                    addSuppressedCompat(t2, t3);
                    return;
                }
            }
            // For the executor branch the common pool is never shut down; others shut down and
            // wait in one-day steps until terminated.
            if (t instanceof AutoCloseable) {
                t.close();
            }
            else {
                if (!(t instanceof ExecutorService)) {
                    throw new IllegalArgumentException();
                }
                final ExecutorService executorService = (ExecutorService) t;
                if (executorService != ForkJoinPool.commonPool()) {
                    boolean terminated = executorService.isTerminated();
                    if (!terminated) {
                        executorService.shutdown();
                        boolean interrupted = false;
                        // Wait for termination; on the first interrupt force the shutdown and restore the flag afterwards.
                        while (!terminated) {
                            try {
                                terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                            }
                            catch (final InterruptedException t4) {
                                if (!interrupted) {
                                    executorService.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }
    }

    public static int getCpuCap(final Context context, final int n) {
        // Reads the value saveInstanceSettings wrote for this instance; 0 when none is stored.
        return getPrefs(context).getInt("cpu_cap_" + n, 0);
    }

    public static int getCpuLevel(final Context context, final int n) {
        // Reads the value saveInstanceSettings wrote for this instance; 0 when none is stored.
        return getPrefs(context).getInt("cpu_level_" + n, 0);
    }

    /**
     * Returns null when no provider for the intent belongs to a system app, or when its package
     * lookup fails (logged). The certificates form one list holding every
     * signature of that package.
     */
    public static RequestState createEmojiConfig(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        requireNonNull(packageManager, "Package manager required to locate emoji font provider");
        final Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ProviderInfo info = null;
        // Pick the first font provider that belongs to a system app.
        for (final ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
            final ProviderInfo providerInfo = resolveInfo.providerInfo;
            if (providerInfo == null) {
                continue;
            }
            final ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                info = providerInfo;
                break;
            }
        }
        LoadSpec request;
        if (info != null) {
            try {
                final String authority = info.authority;
                final String packageName = info.packageName;
                // Collects the package's signatures to describe which font provider certificates
                // the request accepts.
                final Signature[] signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                final ArrayList list = new ArrayList<>();
                for (int i = 0; i < signatures.length; i++) {
                    list.add(signatures[i].toByteArray());
                }
                final List certificates = Collections.singletonList(list);
                request = new LoadSpec(authority, packageName, "emojicompat-emoji-font", certificates);
            }
            catch (final PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                request = null;
            }
        }
        else {
            request = null;
        }
        // A found provider is wrapped in an ExecutorLoader for the context and then in a
        // RequestState.
        return request != null ? new RequestState(new ExecutorLoader(context, request)) : null;
    }

    /**
     * Loads one instance's settings. Defaults for fps, quality and mute come from the stored
     * performance profile, or BALANCED when none is set; CPU values default to 0 and landscape to
     * true.
     */
    public static InstanceConfig loadPerformanceSettings(final Context context, final int n) {
        final SharedPreferences prefs = getPrefs(context);
        PerformancePreset preset = AdbClient.getPerfProfile(context);
        if (preset == null) {
            preset = PerformancePreset.BALANCED;
        }
        final byte fps = preset.fps;
        final byte graphicsLevel = preset.gpuTier;
        final boolean muted = preset.muted;
        byte b;
        // 0x38 is binary 111000 and has none of the bits 0x1, 0x2 or 0x4 set, so each of these
        // three tests is false and the preset's own values become the defaults.
        if ((0x38 & 0x1) != 0x0) {
            b = 30;
        }
        else {
            b = fps;
        }
        byte b2;
        if ((0x38 & 0x2) != 0x0) {
            b2 = 1;
        }
        else {
            b2 = graphicsLevel;
        }
        boolean b3;
        if ((0x38 & 0x4) != 0x0) {
            b3 = true;
        }
        else {
            b3 = muted;
        }
        // Stored per-instance values override the preset defaults key by key, under the same keys
        // saveInstanceSettings writes.
        final int int1 = prefs.getInt("fps_" + n, b);
        final int int2 = prefs.getInt("quality_" + n, b2);
        final boolean boolean1 = prefs.getBoolean("mute_" + n, b3);
        final int cpuLevel = getCpuLevel(context, n);
        final int cpuCap = getCpuCap(context, n);
        return new InstanceConfig(int1, int2, boolean1, cpuLevel, cpuCap, getPrefs(context).getBoolean("landscape_" + n, true));
    }

    /**
     * Capacity for a hash map meant to hold i entries without resizing at a load factor of 0.75.
     * Negatives pass through, 0 to 2 give i + 1, 12 gives 12 / 0.75 + 1 = 17, and values from 2^30
     * up give Integer.MAX_VALUE.
     */
    public static int hashCapacityFor(final int i) {
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        if (i < 1073741824) {
            return (int) (i / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Describes a list of zero-based instance numbers for display. Empty gives "no instance", [2]
     * gives "instance 3", two to five are joined with commas after "instances ", and more than
     * five give a count such as "7 instances".
     */
    public static String describeInstances(final ArrayList list) {
        if (list.isEmpty()) {
            return "no instance";
        }
        if (list.size() == 1) {
            return CommonUtils.concatStringInt("instance ", ((Number) list.get(0)).intValue() + 1);
        }
        if (list.size() <= 5) {
            return "instances ".concat(CollectionUtilsKt.joinToString(list, ", ", new CommandHandler((byte) 8), 30));
        }
        return CommonUtils.concatIntString(list.size(), " instances");
    }

    public static List singletonList(final Object o) {
        // The returned list cannot be changed in size.
        return Collections.singletonList(o);
    }

    public static SharedPreferences getPrefs(Context applicationContext) {
        // Using the application context means every caller reads the same private "midnight" file,
        // whatever context it passes.
        applicationContext = applicationContext.getApplicationContext();
        return applicationContext.getSharedPreferences("midnight", Context.MODE_PRIVATE);
    }

    /**
     * Where n lies between n2 and n3, clamped to 0..1: 15 between 10 and 20 gives 0.5, and 25
     * gives 1.
     */
    public static final float inverseLerp(final float n, final float n2, final float n3) {
        return Theme.coerceInFloat((n - n2) / (n3 - n2), 0.0f, 1.0f);
    }

    /**
     * Ease-out cubic 1 − (1 − n)³: fast at first and slowing at the end; 0.5 gives 0.875.
     */
    public static final float easeOutCubic(final float n) {
        final float n2 = 1.0f - n;
        return 1.0f - n2 * n2 * n2;
    }

    /**
     * Reads the reader to its end in 8192-character chunks and returns all of it; the reader is
     * left open for the caller.
     */
    public static final String readAll(final Reader reader) throws IOException {
        final StringWriter stringWriter = new StringWriter();
        final char[] array = new char[8192];
        while (true) {
            final int read = reader.read(array);
            if (read < 0) {
                break;
            }
            stringWriter.write(array, 0, read);
        }
        return stringWriter.toString();
    }

    /**
     * Returns the color state list for a resource id. A cache keyed by resources and theme is
     * checked first; a miss resolves the value, inflates XML colors and caches them, and anything
     * else goes to the fallback loader. The lock covers only the cache lookup and insert, not
     * inflation.
     */
    public static ColorStateList getColorStateListCompat(final Context context, final int value) {
        final Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();
        final ColorCacheKey colorCacheKey = new ColorCacheKey(resources, theme);
        ColorStateList value2 = null;
        ColorStateList cached = null;
        synchronized (FontLoader.cacheLock) {
            final SparseArray sparseArray = (SparseArray) FontLoader.colorCache.get(colorCacheKey);
            if (sparseArray != null && sparseArray.size() > 0) {
                final ColorStateEntry colorStateEntry = (ColorStateEntry) sparseArray.get(value);
                if (colorStateEntry != null) {
                    // A cached entry is used only when its configuration equals the current one
                    // and its theme hash matches, with 0 standing for no theme; otherwise the
                    // stale entry is removed.
                    if (colorStateEntry.config.equals(resources.getConfiguration()) && (theme == null ? colorStateEntry.themeHash == 0 : colorStateEntry.themeHash == theme.hashCode())) {
                        cached = colorStateEntry.colorStateList;
                    }
                    else {
                        sparseArray.remove(value);
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        // One TypedValue per thread is reused so repeated lookups allocate nothing.
        final ThreadLocal threadLocal = FontLoader.typedValueHolder;
        TypedValue typedValue = (TypedValue) threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        resources.getValue(value, typedValue, true);
        final int type = typedValue.type;
        // Plain color values are left to the framework; only XML resources are inflated here.
        if (type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
            final XmlResourceParser xml = resources.getXml(value);
            try {
                value2 = ColorStateListInflater.inflate(resources, xml, theme);
            }
            catch (final Exception t2) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", t2);
            }
            finally {
                xml.close();
            }
        }
        if (value2 != null) {
            synchronized (FontLoader.cacheLock) {
                final WeakHashMap colorCache = FontLoader.colorCache;
                SparseArray sparseArray2 = (SparseArray) colorCache.get(colorCacheKey);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray<>();
                    colorCache.put(colorCacheKey, sparseArray2);
                }
                // Each entry keeps the configuration and theme it was inflated with, which the
                // check above compares.
                sparseArray2.append(value, new ColorStateEntry(value2, colorCacheKey.resources.getConfiguration(), theme));
            }
        }
        else {
            // Inflation failed or the value was a plain color int; the fallback loader resolves it
            // instead.
            value2 = ColorStateListFallback.loadFallback(resources, value, theme);
        }
        return value2;
    }

    public static void showGlobalRejoinDialog(final Activity activity, final Task task) {
        // Global dialog: the null choice hides the own-settings picker, and the values come from
        // the global rejoin keys, defaulting to 0, 0 and false.
        showRejoinSettingsDialog(activity, "All instances", null, RejoinSettings.isGlobalOn(activity), RejoinSettings.getPrefs(activity).getInt("rejoin_every_min", 0), RejoinSettings.getPrefs(activity).getInt("rejoin_stall_min", 0), RejoinSettings.getPrefs(activity).getBoolean("rejoin_where", false), new RejoinSettingsSaver(activity, task));
    }

    /**
     * Without permission to install packages, the hint is shown and this package's "unknown
     * sources" settings screen opens. The user then taps Install again.
     */
    public static void installUpdate(final Activity activity, final ReadyState readyState, final TextView textView) {
        // Canceling or failing to open the settings screen is ignored; the hint stays visible.
        if (!activity.getPackageManager().canRequestPackageInstalls()) {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setTextColor(Theme.colorWarning);
                textView.setText("Allow \"Install unknown apps\" for Midnight, then come back and tap Install.");
            }
            try {
                activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            catch (final Throwable t) {}
            return;
        }
        final Release release = readyState.release;
        final File file = readyState.file;
        final Context applicationContext = activity.getApplicationContext();
        // Starts a new install unless one is already running with a valid session and either no
        // pending confirmation or a pending confirmation that could be shown again.
        // openInstallPrompt is called only in that last case.
        if (!(UpdateManager.state instanceof UpdateAvailableState) || UpdateManager.lastRunningTasks < 0 || UpdateManager.pendingInstallIntent != null && !UpdateManager.openInstallPrompt(activity)) {
            // When the downloaded file is missing, the state goes back to available and the
            // download starts again instead of installing.
            if (!file.isFile()) {
                UpdateManager.setState(new Available(release));
                UpdateManager.startDownload(applicationContext, release, false);
                return;
            }
            // The state is set before the install thread starts, so the dialog shows the confirm
            // prompt text while it works.
            UpdateManager.setState(new UpdateAvailableState(release));
            new Thread(new WebhookPostTask(applicationContext, file, release, (byte) 10), "midnight-update-install").start();
        }
    }

    /**
     * Per-instance dialog: the own-settings flag is passed as a Boolean so the picker shows, and
     * the enabled value comes from the instance when it has its own settings and from the global
     * setting otherwise.
     */
    public static void showInstanceRejoinDialog(final Activity activity, final int n, final String s, final Task task) {
        final boolean hasOwnSettings = RejoinSettings.hasOwnSettings(activity, n);
        showRejoinSettingsDialog(activity, s, hasOwnSettings, hasOwnSettings ? RejoinSettings.isEnabledFor(activity, n) : RejoinSettings.isGlobalOn(activity), RejoinSettings.getEveryMinutes(activity, n), RejoinSettings.getStallMinutes(activity, n), RejoinSettings.isWhereEnabled(activity, n), new RejoinCallback(activity, n, task));
    }

    public static final LineSequence readLines(final BufferedReader bufferedReader) {
        // Wraps a KeyIterator over the reader, tagged 1, in a OnceSequence.
        return new OnceSequence(new KeyIterator(bufferedReader, (byte) 1));
    }

    /**
     * Passes each line of the reader to transform, then closes the reader. If reading or the
     * transform throws, the reader is closed through MidnightHelper.closeWithSuppressed with that
     * throwable, and the throwable is rethrown.
     */
    public static final void forEachLine(final BufferedReader bufferedReader, final Transform transform) throws IOException {
        try {
            final Iterator iterator = ((OnceSequence) MidnightUi.readLines(bufferedReader)).iterator();
            while (iterator.hasNext()) {
                transform.apply(iterator.next());
            }
        }
        catch (final Throwable t) {
            try {
                throw t;
            }
            finally {
                MidnightHelper.closeWithSuppressed(bufferedReader, t);
            }
        }
        bufferedReader.close();
    }

}
