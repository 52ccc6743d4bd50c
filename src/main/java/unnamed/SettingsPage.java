/*
 * Builds a settings page or stores a setting, depending on the kind chosen at construction. For
 * kind 0, apply takes the page's LinearLayout and appends cards, section headers and hints for the
 * page named by key, in the order the code creates them. Values come from the activity's private
 * preferences and from helpers such as AdbClient, RejoinSettings, ThemeStore and WebhookClient.
 * Taps are handled later by action objects that hold the activity, plus an index, route or
 * document where one is needed. Any other kind takes a Boolean and saves it under key. All three
 * fields are final, so each instance does a single fixed job.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Kind 0 fills a settings page for the given key; any other kind stores a toggle under the key.
 */
public final class SettingsPage implements Transform {
    public final byte kind;
    public final MainActivity activity;
    /**
     * For kind 0 this is the page name matched below, or a "legal:" prefix followed by a document
     * id. For any other kind it is the preference key the Boolean is written under.
     */
    public final String key;

    /**
     * The parameter order (activity, key, kind) differs from the order the fields are declared in.
     * Callers must pass the kind byte last.
     */
    public SettingsPage(MainActivity mainActivity, String str, byte b) {
        this.kind = b;
        this.activity = mainActivity;
        this.key = str;
    }

    @Override
    public final Object apply(Object self) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                String key = this.key;
                // The argument must be a LinearLayout. Anything else throws ClassCastException
                // before any view is added.
                LinearLayout linearLayout = (LinearLayout) self;
                ValueTriple activeRow = MainActivity.lastAdbCheck;
                // Java's switch on a String calls hashCode, so a null key throws
                // NullPointerException here.
                switch (key) {
                    case "performance": {
                        PerformancePreset.Companion.getClass();
                        PerformancePreset perfProfile = AdbClient.getPerfProfile(activity);
                        DeviceReport perfReport = AdbClient.getPerfReport(activity);
                        PerformancePreset perf = perfProfile == null ? PerformancePreset.BALANCED : perfProfile;
                        PerformancePreset recommended;
                        String str2;
                        if (perfReport != null) {
                            recommended = AdbClient.classifyPerf(perfReport);
                            // RAM is shown in GB as totalRamMb / 1024, for example 6144 MB gives
                            // "6.0 GB". String.format uses the default locale, so the decimal
                            // separator can be a comma.
                            str2 = String.format("%.1f GB \u00B7 %d cores \u00B7 fits about %d", Arrays.copyOf(new Object[]{Float.valueOf(perfReport.totalRamMb / 1024.0f), Integer.valueOf(perfReport.cores), Integer.valueOf(perf.instancesThatFit(perfReport))}, 3));
                        } else {
                            str2 = null;
                            recommended = null;
                        }
                        // listNotNull drops the device line when there is no report. The summary
                        // is then only the first three info rows of the preset, joined by " · ".
                        // With a report, the two lines are joined by a newline.
                        String summary = CollectionUtilsKt.joinToString(ListUtils.listNotNull(new String[]{str2, CollectionUtilsKt.joinToString(CollectionUtilsKt.take(perf.toInfoRows(), 3), " \u00B7 ", new CommandHandler((byte) 15), 30)}), "\n", null, 62);
                        LinearLayout linearLayout2 = activity.ui().createRowLayout(0, 0);
                        // The chip appears only when a report exists and the user's chosen preset
                        // equals the classified one. With no report or no choice, the chip and its
                        // spacer are left out.
                        if (recommended != null && perfProfile == recommended) {
                            linearLayout2.addView(activity.ui().createChip(Theme.colorSuccess, "Recommended"));
                            linearLayout2.addView(ViewFactory.createSpacer(activity.ui(), 6, 0, 2));
                        }
                        linearLayout2.addView(ViewFactory.createTextView(activity.ui(), "\u203A", 18.0f, Theme.colorMuted, false, 56));
                        // Three rows in one card: the current preset, a rescan, and diagnostics.
                        // Each tap is a MainActivityAction with its own code, so the behaviour
                        // lives in MainActivity.
                        linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), perfProfile != null ? perfProfile.title : "Not chosen", summary, null, linearLayout2, new MainActivityAction((byte) 21, activity, false), 4), ViewFactory.createListRow(activity.ui(), "Scan this device again", recommended != null ? "Recommended now: ".concat(recommended.title) : null, null, ViewFactory.createTextView(activity.ui(), "\u203A", 18.0f, Theme.colorMuted, false, 56), new MainActivityAction((byte) 22, activity, false), 4), ViewFactory.createListRow(activity.ui(), "Diagnostics", "Frame rate, CPU and GPU of this device \u00B7 runs on Sessions", null, ViewFactory.createTextView(activity.ui(), "\u203A", 18.0f, Theme.colorMuted, false, 56), new MainActivityAction((byte) 23, activity, false), 4)}));
                        break;
                    }
                    case "rejoin": {
                        List everyOptions = RejoinSettings.EVERY_OPTIONS;
                        // This single MenuAction is shared by the control on the all-instances row
                        // and by the control on every per-instance row below.
                        MenuAction menuAction = new MenuAction(activity, (byte) 2);
                        // The control's colour follows the global enabled flag: Theme.colorSuccess
                        // when rejoin is on, otherwise Theme.colorHighlight.
                        linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), "All instances", "Used by every instance without its own setting", null, MainActivity.buildLabeledRow(activity, menuAction, RejoinSettings.describeSettings(activity), RejoinSettings.isEnabled(activity) ? Theme.colorSuccess : Theme.colorHighlight), new MenuAction(activity, (byte) 3), 4)}));
                        linearLayout.addView(activity.buildHint("Auto-rejoin brings back the instances you started when they drop out. Stopping one pauses it until you start it again. \"Also restart every \u2026\" closes and reopens Roblox on a timer, which also frees the RAM it built up; it waits while you are using that instance."));
                        ArrayList activeInstances = AdbClient.getActiveInstances(activity);
                        // The Instances header and card are added only when at least one instance
                        // is active. An empty list leaves just the global card and the hint.
                        if (!activeInstances.isEmpty()) {
                            linearLayout.addView(activity.ui().createSectionHeader("Instances"));
                            ViewFactory ui = activity.ui();
                            ArrayList arrayList = new ArrayList(CollectionUtilsKt.sizeOrDefault(activeInstances));
                            for (Object item : activeInstances) {
                                // Items are boxed Numbers holding zero-based instance indexes. The
                                // label is built from index + 1, so index 0 is shown as instance
                                // 1, followed by the username with "@" when an account is stored
                                // for that index.
                                int intValue = ((Number) item).intValue();
                                Account account = activity.accounts().getAccount(intValue);
                                String str3 = account != null ? "@".concat(account.username) : null;
                                String str4 = CommonUtils.concatIntStrings(intValue + 1, "Instance ", str3 != null ? " \u00B7 ".concat(str3) : "");
                                boolean hasOwnSettings = RejoinSettings.hasOwnSettings(activity, intValue);
                                ViewFactory ui2 = activity.ui();
                                String str5 = hasOwnSettings ? "Its own setting" : "Same as all instances";
                                boolean enabledFor = RejoinSettings.isEnabledFor(activity, intValue);
                                // The interval text and the control colour both come from this
                                // instance's own enabled state. A tap passes the index and the
                                // optional handle to ApkInstallTask.
                                arrayList.add(ViewFactory.createListRow(ui2, str4, str5, null, MainActivity.buildLabeledRow(activity, menuAction, RejoinSettings.describeEvery(RejoinSettings.getEveryMinutes(activity, intValue), enabledFor), RejoinSettings.isEnabledFor(activity, intValue) ? Theme.colorSuccess : Theme.colorHighlight), new ApkInstallTask(activity, intValue, str3), 4));
                            }
                            // toArray followed by Arrays.copyOf only turns the list into the array
                            // that createCard takes. The same pattern repeats on the other pages.
                            LinearLayout[] rows = (LinearLayout[]) arrayList.toArray(new LinearLayout[0]);
                            linearLayout.addView(ViewFactory.createCard(ui, Arrays.copyOf(rows, rows.length)));
                        }
                        break;
                    }
                    case "behaviour": {
                        ViewFactory ui3 = activity.ui();
                        Iterable toggles = MainActivity.featureToggles();
                        ArrayList arrayList2 = new ArrayList(CollectionUtilsKt.sizeOrDefault(toggles));
                        // Each ToggleSpec becomes one toggle row bound to its preference key and
                        // default value. The card keeps the order that featureToggles returns.
                        for (ToggleSpec spec : (Iterable<ToggleSpec>) toggles) {
                            arrayList2.add(activity.buildToggleRow(spec.title, spec.summary, spec.key, spec.defaultValue));
                        }
                        View[] views = (View[]) arrayList2.toArray(new View[0]);
                        linearLayout.addView(ViewFactory.createCard(ui3, Arrays.copyOf(views, views.length)));
                        break;
                    }
                    case "key": {
                        Pair keyDisplay = AppState2.getKeyDisplay(activity);
                        // When no key display is available, nothing is added and the page stays
                        // empty.
                        if (keyDisplay != null) {
                            String str6 = (String) keyDisplay.first;
                            String str7 = (String) keyDisplay.second;
                            String deviceLabel = AppState2.getDeviceLabel(activity);
                            // With a device label, the row offers Copy through SetupAction.
                            // Without one, a placeholder row with no action says the number will
                            // appear after the next key check.
                            LinearLayout deviceRow = deviceLabel != null
                                    ? ViewFactory.createListRow(activity.ui(), deviceLabel, "Your device in the Bluefin Discord \u00B7 pick it under Reset key to move your key", null, ViewFactory.createTextView(activity.ui(), "Copy", 12.5f, Theme.colorSecondary, true, 48), new SetupAction(activity, deviceLabel, (byte) 1), 4)
                                    : ViewFactory.createListRow(activity.ui(), "Device number", "Shows after the next key check", null, null, null, 28);
                            linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), str6, str7, null, null, null, 28), deviceRow}));
                        }
                        break;
                    }
                    case "legal": {
                        activity.termsSeen = false;
                        LegalDoc terms = LegalDocs.terms;
                        // Each section is a Pair of header text and a list of LegalDoc. It becomes
                        // a header followed by a card with one row per document, and each row
                        // opens its document through ActionTask2.
                        for (Pair section : (List<Pair>) LegalDocs.sections) {
                            String str8 = (String) section.first;
                            Iterable iterable2 = (List) section.second;
                            linearLayout.addView(activity.ui().createSectionHeader(str8));
                            ViewFactory ui4 = activity.ui();
                            ArrayList arrayList3 = new ArrayList(CollectionUtilsKt.sizeOrDefault(iterable2));
                            for (LegalDoc doc : (Iterable<LegalDoc>) iterable2) {
                                arrayList3.add(ViewFactory.createListRow(activity.ui(), doc.title, doc.summary, null, ViewFactory.createTextView(activity.ui(), "\u203A", 18.0f, Theme.colorMuted, false, 56), new ActionTask2(activity, doc, (byte) 12), 4));
                            }
                            LinearLayout[] rows = (LinearLayout[]) arrayList3.toArray(new LinearLayout[0]);
                            linearLayout.addView(ViewFactory.createCard(ui4, Arrays.copyOf(rows, rows.length)));
                        }
                        linearLayout.addView(activity.ui().createSectionHeader("Help"));
                        linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), "Contact & support", "Open a ticket in the Bluefin Discord", null, ViewFactory.createTextView(activity.ui(), "Open", 12.5f, Theme.colorSecondary, true, 48), new MainActivityAction(activity, (byte) 20), 4)}));
                        long j;
                        // The acceptance time is read only when the terms are marked accepted;
                        // otherwise it is 0. A positive value chooses the "You agreed" text with a
                        // DateFormat MEDIUM date in the default locale, and 0 chooses the fixed
                        // effective-version text.
                        if (LegalDocs.isAccepted(activity)) {
                            j = activity.getSharedPreferences("midnight", 0).getLong("legal_accepted_at", 0L);
                        } else {
                            j = 0L;
                        }
                        TextView buildHint = activity.buildHint(j > 0L ? CommonUtils.concatThreeStrings("You agreed to version 1 on ", DateFormat.getDateInstance(2).format(new Date(j)), ".") : "Effective 19 November 2026 \u00B7 version 1.");
                        buildHint.setPadding(activity.ui().dp(4), activity.ui().dp(10), activity.ui().dp(4), 0);
                        linearLayout.addView(buildHint);
                        break;
                    }
                    case "changes": {
                        // The changelog text is rendered as markdown into a padded panel. The
                        // panel is added at full width (-1, MATCH_PARENT) and at its content
                        // height (-2, WRAP_CONTENT).
                        LinearLayout linearLayout3 = activity.ui().createPanel(16, 14);
                        LegalDoc terms = LegalDocs.terms;
                        LegalDocs.renderMarkdown(activity.ui(), Theme.readChangelog(activity), linearLayout3);
                        linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-1, -2));
                        break;
                    }
                    case "security": {
                        // The app lock preference defaults to true when it has never been stored.
                        boolean z = activity.getSharedPreferences("midnight", 0).getBoolean("app_lock", true);
                        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
                        // A null KeyguardManager counts the same as a device without a secure
                        // lock.
                        boolean isDeviceSecure = keyguardManager != null && keyguardManager.isDeviceSecure();
                        // Without a secure device lock, the setup message is shown whatever the
                        // stored preference is. Only with a secure lock does the summary follow
                        // the preference.
                        String lockSummary = !isDeviceSecure ? "Set a screen lock on your phone to use this"
                                : z ? "Needs your phone unlock \u00B7 cookies stay encrypted"
                                : "Off \u00B7 Accounts open without unlocking";
                        // The toggle shows as on only when the preference is true and the device
                        // is secure. On a phone with no screen lock it reads off even though true
                        // is stored. RefreshTask receives isDeviceSecure so it can handle that
                        // case.
                        linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), "Lock the Accounts screen", lockSummary, null, activity.ui().createToggle(z && isDeviceSecure, new RefreshTask(isDeviceSecure, activity)), null, 20)}));
                        ClipboardUtil clipboardGuard = ClipboardUtil.Companion;
                        // Cookie copying defaults to false. Its toggle's change goes to
                        // ScreenAction code 5.
                        boolean z2 = activity.getSharedPreferences("midnight", 0).getBoolean("cookie_copy", false);
                        linearLayout.addView(activity.ui().createSectionHeader("Cookies"));
                        ArrayList listOf = ListUtils.arrayListOf(new LinearLayout[]{ViewFactory.createListRow(activity.ui(), "Allow copying cookies", z2 ? "Copy cookie in each account's \u22EF menu, Copy cookies\u2026 under the list" : "Off \u00B7 cookies never leave Midnight", null, activity.ui().createToggle(z2, new ScreenAction(activity, (byte) 5)), null, 20)});
                        // The clipboard-clear row exists only while copying is allowed. Its own
                        // preference defaults to true.
                        if (z2) {
                            listOf.add(ViewFactory.createListRow(activity.ui(), "Clear clipboard after 60 s", "Takes a copied cookie off the clipboard again", null, activity.ui().createToggle(activity.getSharedPreferences("midnight", 0).getBoolean("cookie_clip_clear", true), new ScreenAction(activity, (byte) 6)), null, 20));
                        }
                        ViewFactory ui5 = activity.ui();
                        LinearLayout[] rows = (LinearLayout[]) listOf.toArray(new LinearLayout[0]);
                        linearLayout.addView(ViewFactory.createCard(ui5, Arrays.copyOf(rows, rows.length)));
                        break;
                    }
                    case "permissions": {
                        ViewFactory ui6 = activity.ui();
                        ArrayList buildPermissionRows = activity.buildPermissionRows();
                        ArrayList arrayList4 = new ArrayList(CollectionUtilsKt.sizeOrDefault(buildPermissionRows));
                        for (Object row : buildPermissionRows) {
                            // Each permission entry is a ValueTriple whose third element is a
                            // Task. Running the Task builds that entry's row view, so the rows are
                            // made fresh each time this page is built.
                            arrayList4.add((View) ((Task) ((ValueTriple) row).third).execute());
                        }
                        View[] views = (View[]) arrayList4.toArray(new View[0]);
                        linearLayout.addView(ViewFactory.createCard(ui6, Arrays.copyOf(views, views.length)));
                        break;
                    }
                    case "webhook": {
                        ThreadPoolExecutor executor = WebhookClient.EXECUTOR;
                        // Whether a webhook URL is stored decides the button text ("Change" or
                        // "Set"), the test row, and the whole "Post when" section.
                        boolean z3 = WebhookClient.getWebhookUrl(activity) != null;
                        ArrayList arrayList5 = new ArrayList();
                        ViewFactory ui7 = activity.ui();
                        String webhookUrl = WebhookClient.getWebhookUrl(activity);
                        String str9;
                        if (webhookUrl != null) {
                            // The summary shows only the host, "/…" and the last four characters
                            // of the URL, so the middle of the link stays hidden on screen.
                            str9 = Uri.parse(webhookUrl).getHost() + "/\u2026" + StringUtils.takeLast(4, webhookUrl);
                        } else {
                            str9 = null;
                        }
                        // When no URL is stored, the summary says the feature is off. Either way,
                        // tapping the row goes to MainActivityAction code 24.
                        arrayList5.add(ViewFactory.createListRow(ui7, "Webhook link", str9 != null ? CommonUtils.concatThreeStrings(str9, " \u00B7 posts as ", WebhookClient.getDeviceName(activity)) : "Off \u00B7 paste a Discord webhook link", null, ViewFactory.createTextView(activity.ui(), z3 ? "Change" : "Set", 12.5f, Theme.colorSecondary, true, 48), new MainActivityAction((byte) 24, activity, false), 4));
                        if (z3) {
                            arrayList5.add(ViewFactory.createListRow(activity.ui(), "Send a test", "Posts one message now", null, null, new MainActivityAction(activity, (byte) 25), 12));
                        }
                        ViewFactory ui8 = activity.ui();
                        View[] views = (View[]) arrayList5.toArray(new View[0]);
                        linearLayout.addView(ViewFactory.createCard(ui8, Arrays.copyOf(views, views.length)));
                        if (z3) {
                            linearLayout.addView(activity.ui().createSectionHeader("Post when"));
                            // All three event toggles default to true. Each one is stored under
                            // its own "webhook_" preference key.
                            linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{activity.buildToggleRow("Started", "Reached its game or Roblox home", "webhook_started", true), activity.buildToggleRow("Rejoined", "Brought back, with the cause", "webhook_rejoined", true), activity.buildToggleRow("Needs attention", "Stuck, signed out or keeps dropping out", "webhook_attention", true)}));
                        }
                        break;
                    }
                    case "appearance": {
                        SharedPreferences prefs = activity.getSharedPreferences("midnight", 0);
                        linearLayout.addView(activity.ui().createSectionHeader("Mode"));
                        ViewFactory ui9 = activity.ui();
                        ViewFactory ui10 = activity.ui();
                        // Each Pair is a stored id and its label. The stored "ui_theme" value, or
                        // "system" when it is unset, marks which entry is selected, and
                        // ScreenAction code 4 handles a new choice.
                        List modes = ListUtils.listOf(new Pair[]{new Pair("system", "System"), new Pair("dark", "Dark"), new Pair("light", "Light")});
                        String string = prefs.getString("ui_theme", "system");
                        LinearLayout createSelectableList = ui10.createSelectableList(modes, string, new ScreenAction(activity, (byte) 4));
                        ui9.setTopMargin(createSelectableList, 0);
                        linearLayout.addView(createSelectableList);
                        linearLayout.addView(activity.ui().createSectionHeader("Screen"));
                        ViewFactory ui11 = activity.ui();
                        // The orientation list works the same way, with choices from
                        // OrientationHelper and the current value read by readOrientation.
                        // ScreenAction code 9 handles a change.
                        LinearLayout createSelectableList2 = activity.ui().createSelectableList(OrientationHelper.orientationOptions, OrientationHelper.readOrientation(activity), new ScreenAction(activity, (byte) 9));
                        ui11.setTopMargin(createSelectableList2, 0);
                        linearLayout.addView(createSelectableList2);
                        TextView buildHint2 = activity.buildHint("Turns Midnight's own screens. Instances keep theirs.");
                        buildHint2.setPadding(activity.ui().dp(4), activity.ui().dp(8), activity.ui().dp(4), 0);
                        linearLayout.addView(buildHint2);
                        linearLayout.addView(activity.ui().createSectionHeader("Accent"));
                        // All accent swatches plus the custom slot share this one row, which sits
                        // on a rounded surface background.
                        LinearLayout createRowLayout = activity.ui().createRowLayout(8, 12);
                        createRowLayout.setBackground(activity.ui().createRoundedBackground(Theme.colorSurface, 16, Theme.colorOnSurface));
                        String id = ThemeStore.getAccent(activity).id;
                        // One swatch for each entry in ThemeStore.ACCENTS. An entry counts as
                        // chosen when its id equals the current accent id, and only that swatch
                        // gets the ring and the ", chosen" description.
                        for (Accent accent : (List<Accent>) ThemeStore.ACCENTS) {
                            boolean chosen = accent.id.equals(id);
                            View swatch = new View(activity);
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // Shape 1 is GradientDrawable.OVAL, so each swatch is a circle.
                            gradientDrawable.setShape(1);
                            gradientDrawable.setColor(accent.color);
                            if (chosen) {
                                int dp = activity.ui().dp(3);
                                int i = Theme.colorAccent;
                                // The ring is 3 dp wide and uses the current accent colour at
                                // alpha 229 of 255, with that colour's own red, green and blue.
                                gradientDrawable.setStroke(dp, Color.argb(229, Color.red(i), Color.green(i), Color.blue(i)));
                            }
                            swatch.setBackground(gradientDrawable);
                            swatch.setContentDescription(accent.label.concat(chosen ? ", chosen" : ""));
                            swatch.setClickable(true);
                            // The listener also receives the chosen flag, so tapping the swatch
                            // that is already chosen can be handled differently.
                            swatch.setOnClickListener(new AccentClickListener(chosen, activity, accent));
                            FrameLayout frameLayout = new FrameLayout(activity);
                            // Each 30 dp circle sits centred (gravity 17, Gravity.CENTER) in a
                            // FrameLayout with weight 1. This spreads the swatches evenly across
                            // the row instead of packing them to one side.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(activity.ui().dp(30), activity.ui().dp(30));
                            layoutParams.gravity = 17;
                            frameLayout.addView(swatch, layoutParams);
                            activity.ui().applyWeight(frameLayout, 1.0f, 0);
                            createRowLayout.addView(frameLayout);
                        }
                        boolean customChosen = id.equals("custom");
                        List accents = ThemeStore.ACCENTS;
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("midnight", 0);
                        // contains() tells an unset custom colour apart from a stored value of 0.
                        // The 0 default passed to getInt is never reached as a result.
                        Integer valueOf = sharedPreferences.contains("ui_accent_custom") ? Integer.valueOf(sharedPreferences.getInt("ui_accent_custom", 0)) : null;
                        FrameLayout frameLayout2 = new FrameLayout(activity);
                        GradientDrawable customDrawable = new GradientDrawable();
                        customDrawable.setShape(1);
                        if (valueOf != null) {
                            customDrawable.setColor(valueOf.intValue());
                        } else {
                            // With no custom colour stored, the slot shows a sweep gradient (type
                            // 2) through fixed colours. The first and last colours are identical,
                            // so the sweep has no visible seam where it closes.
                            customDrawable.setGradientType(2);
                            customDrawable.setColors(new int[]{-42406, -11205, -11870592, -13058568, -5796870, -42406});
                        }
                        if (customChosen) {
                            int dp2 = activity.ui().dp(3);
                            int i2 = Theme.colorAccent;
                            customDrawable.setStroke(dp2, Color.argb(229, Color.red(i2), Color.green(i2), Color.blue(i2)));
                        }
                        frameLayout2.setBackground(customDrawable);
                        // The "+" label is shown unless a custom colour is both stored and
                        // currently chosen. With no stored colour, or with a preset accent chosen,
                        // the slot invites a pick.
                        if (valueOf == null || !customChosen) {
                            ViewFactory ui12 = activity.ui();
                            int i3;
                            if (valueOf != null) {
                                int intValue = valueOf.intValue();
                                // Over a stored colour, the "+" uses whichever of -1 and the other
                                // constant gives the higher contrastRatio against it. A tie goes
                                // to -1, which is also used over the gradient.
                                i3 = Theme.contrastRatio(intValue, -1) >= Theme.contrastRatio(intValue, -15591386) ? -1 : -15591386;
                            } else {
                                i3 = -1;
                            }
                            TextView createTextView = ViewFactory.createTextView(ui12, "+", 18.0f, i3, true, 48);
                            createTextView.setGravity(17);
                            // A 2 dp shadow with no offset keeps the "+" readable over both light
                            // and dark fills.
                            createTextView.setShadowLayer(activity.ui().dpFloat(2.0f), 0.0f, 0.0f, 1711276032);
                            frameLayout2.addView(createTextView, new FrameLayout.LayoutParams(-1, -1));
                        }
                        frameLayout2.setContentDescription(customChosen ? "Custom colour, chosen. Tap to change" : "Pick any colour");
                        frameLayout2.setClickable(true);
                        // The whole custom slot is clickable and goes to ClickHandler2 code 5,
                        // whether or not a custom colour is set.
                        frameLayout2.setOnClickListener(new ClickHandler2(activity, (byte) 5));
                        FrameLayout frameLayout3 = new FrameLayout(activity);
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(activity.ui().dp(30), activity.ui().dp(30));
                        layoutParams2.gravity = 17;
                        frameLayout3.addView(frameLayout2, layoutParams2);
                        activity.ui().applyWeight(frameLayout3, 1.0f, 0);
                        createRowLayout.addView(frameLayout3);
                        activity.ui().setTopMargin(createRowLayout, 0);
                        linearLayout.addView(createRowLayout);
                        linearLayout.addView(activity.buildHint(ThemeStore.getAccent(activity).label.concat(" \u00B7 buttons, switches, the open tab and the RAM ring.")));
                        linearLayout.addView(activity.ui().createSectionHeader("Pictures"));
                        BackgroundImage backgroundImage = BackgroundImage.APP;
                        linearLayout.addView(activity.buildPictureRow(backgroundImage, "App background", "Behind every page"));
                        linearLayout.addView(ViewFactory.createSpacer(activity.ui(), 0, 10, 1));
                        BackgroundImage backgroundImage2 = BackgroundImage.SUMMARY;
                        linearLayout.addView(activity.buildPictureRow(backgroundImage2, "Summary card", "Behind RAM and CPU in Sessions"));
                        linearLayout.addView(activity.buildHint("Pictures are copied into Midnight and scaled to the screen. Dim keeps text readable."));
                        // "Reset look" appears when anything differs from the defaults: an accent
                        // other than the first entry in ACCENTS, any stored custom colour, or
                        // either picture file present. A stored custom colour alone is enough,
                        // even if a preset accent is chosen.
                        if (!id.equals(((Accent) ThemeStore.ACCENTS.get(0)).id) || valueOf != null || ThemeStore.getThemeFile(activity, backgroundImage).isFile() || ThemeStore.getThemeFile(activity, backgroundImage2).isFile()) {
                            linearLayout.addView(ViewFactory.createSpacer(activity.ui(), 0, 12, 1));
                            linearLayout.addView(ViewFactory.createCard(activity.ui(), new View[]{ViewFactory.createListRow(activity.ui(), "Reset look", "Indigo, no pictures, default dim and blur", null, ViewFactory.createTextView(activity.ui(), "Reset", 12.5f, Theme.colorInfo, true, 48), new MenuAction(activity, (byte) 1), 4)}));
                        }
                        break;
                    }
                    case "screens": {
                        ViewFactory ui13 = activity.ui();
                        String route = AdbClient.getScreenRoute(activity);
                        // The pairing flag defaults to false. It affects the status text and, for
                        // the wireless route, the button text and its boolean argument.
                        boolean z4 = activity.prefs().getBoolean("adb_paired", false);
                        TextView createTextView2 = ViewFactory.createTextView(activity.ui(), "Checking\u2026", 11.5f, Theme.colorHighlight, false, 40);
                        // lastAdbCheck holds the last check: first is the result, second is the
                        // message, and third is its elapsedRealtime stamp. That stamp keeps
                        // counting through sleep and ignores wall-clock changes.
                        ValueTriple lastCheck = MainActivity.lastAdbCheck;
                        // A check result younger than a minute is shown as is; otherwise a new check runs.
                        if (lastCheck != null && SystemClock.elapsedRealtime() - ((Number) lastCheck.third).longValue() < DateUtils.MINUTE_IN_MILLIS) {
                            MainActivity.setReadyStatus(createTextView2, z4, route, (Boolean) lastCheck.first, (String) lastCheck.second);
                        } else {
                            // With no recent check, the status text starts as "Checking…". The
                            // listener receives the view, the route and the pairing flag so it can
                            // fill in the status when a check result arrives.
                            activity.addAdbListener(new TextUpdateHandler(createTextView2, activity, route, z4));
                        }
                        LinearLayout screensRow = ViewFactory.createListRow(activity.ui(), "Live instance screens", null, null, ViewFactory.createButton(activity.ui(), "Check", false, 0, new MenuAction(activity, (byte) 0), 6), null, 20);
                        // This assumes the row's first child is a LinearLayout holding the title.
                        // The status text is appended below the title inside it.
                        LinearLayout linearLayout4 = (LinearLayout) screensRow.getChildAt(0);
                        createTextView2.setPadding(0, activity.ui().dp(3), 0, 0);
                        linearLayout4.addView(createTextView2);
                        // The Wireless choice is offered only on API 30 and above. On older
                        // versions the entry is null and listNotNull drops it, leaving three
                        // choices.
                        List routes = ListUtils.listNotNull(new Pair[]{new Pair("auto", "Auto"), new Pair("root", "Root"), new Pair("adb", "ADB"), Build.VERSION.SDK_INT >= 30 ? new Pair("wireless", "Wireless") : null});
                        ViewGroup createColumn = activity.ui().createColumn(12, 10);
                        createColumn.addView(ViewFactory.createTextView(activity.ui(), "Connection", 13.0f, 0, true, 52));
                        ViewFactory ui14 = activity.ui();
                        LinearLayout createSelectableList3 = activity.ui().createSelectableList(routes, route, new ScreenAction(activity, (byte) 8));
                        ui14.setTopMargin(createSelectableList3, 8);
                        createColumn.addView(createSelectableList3);
                        LinearLayout createRowLayout2 = activity.ui().createRowLayout(0, 0);
                        createRowLayout2.setPadding(0, activity.ui().dp(8), 0, 0);
                        ViewFactory ui15 = activity.ui();
                        // The description is chosen by route. Any value other than "root", "adb"
                        // or "wireless", including "auto", gets the text describing the fallback
                        // order.
                        TextView createTextView3 = ViewFactory.createTextView(activity.ui(), route.equals("root") ? "Uses su. For rooted phones and cloud phones with root on." : route.equals("adb") ? "Uses the device's adb on port 5555 (MuMu, most cloud phones). Asks \"Allow USB debugging?\" once." : route.equals("wireless") ? "Pair once with Wireless debugging (Android 11+). No root or PC." : "Tries root, then adb on port 5555, then wireless debugging.", 11.5f, Theme.colorHighlight, false, 56);
                        ui15.applyWeight(createTextView3, 1.0f, 8);
                        createRowLayout2.addView(createTextView3);
                        // The button text follows the same route check. Its boolean argument is
                        // true only for the wireless route before pairing, and SetupAction code 3
                        // receives the route so it can act on it.
                        createRowLayout2.addView(ViewFactory.createButton(activity.ui(), route.equals("root") ? "Grant root" : route.equals("adb") ? "Allow adb" : route.equals("wireless") ? z4 ? "Pair again" : "Pair" : "Test all", route.equals("wireless") && !z4, 0, new SetupAction(activity, route, (byte) 3), 4));
                        createColumn.addView(createRowLayout2);
                        linearLayout.addView(ViewFactory.createCard(ui13, Arrays.copyOf(new View[]{screensRow, createColumn}, 2)));
                        linearLayout.addView(activity.buildHint("Each instance runs on its own hidden screen, so it never covers Midnight and shows live in Sessions."));
                        break;
                    }
                    default:
                        // For a "legal:" key, the rest of the key is the document id. An unknown
                        // id adds nothing, so the page is left empty.
                        if (key.startsWith("legal:")) {
                            LegalDoc terms = LegalDocs.terms;
                            LegalDoc findDocument = LegalDocs.findDocument(StringUtils.removePrefix(key, "legal:"));
                            if (findDocument != null) {
                                LinearLayout linearLayout5 = activity.ui().createPanel(16, 14);
                                LegalDocs.renderDocument(activity.ui(), findDocument, linearLayout5);
                                linearLayout.addView(linearLayout5, new LinearLayout.LayoutParams(-1, -2));
                            }
                        } else {
                            // Any key not matched above and without the "legal:" prefix gets the
                            // about section.
                            activity.buildAboutSection(linearLayout);
                        }
                        break;
                }
                // Both branches return this same AdbClient value. Callers get no result that
                // depends on the kind or the page.
                return AdbClient.KIND_SIX;
            }
            default: {
                MainActivity activity2 = this.activity;
                String key2 = this.key;
                // Unboxing a null argument throws NullPointerException, and any other type throws
                // ClassCastException.
                boolean booleanValue = (Boolean) self;
                ValueTriple activeRow = MainActivity.lastAdbCheck;
                // SharedPreferences.Editor.apply updates the in-memory preferences at once and
                // writes to disk in the background, so later reads see the new value right away.
                activity2.prefs().edit().putBoolean(key2, booleanValue).apply();
                return AdbClient.KIND_SIX;
            }
        }
    }
}
