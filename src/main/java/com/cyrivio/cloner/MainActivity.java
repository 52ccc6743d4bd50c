package com.cyrivio.cloner;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivio.cloner.accounts.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.drararen.blackbox.BlackBoxCore;
import unnamed.Account;
import unnamed.AccountSource;
import unnamed.AccountVault;
import unnamed.BackgroundImageAction;
import unnamed.AdbClient;
import unnamed.AutoExecView;
import unnamed.BackgroundImage;
import unnamed.BooleanBox;
import unnamed.BusyAction;
import unnamed.InstanceManager2;
import unnamed.InstanceConfig;
import unnamed.CallbackTask;
import unnamed.Finder;
import unnamed.ImageCardDrawable;
import unnamed.ImageFitter;
import unnamed.ImageZoomView;
import unnamed.InstanceDashboard;
import unnamed.InstanceManager;
import unnamed.InstanceMenu;
import unnamed.MainActionTask;
import unnamed.MainActivityAction;
import unnamed.MainActivityCompanion;
import unnamed.MenuAction;
import unnamed.MenuItemsSupplier;
import unnamed.OrientationHelper;
import unnamed.Pair;
import unnamed.ProgressChip;
import unnamed.RepeatingTask;
import unnamed.SafeLazy;
import unnamed.Section;
import unnamed.SegmentedBarBuilder;
import unnamed.SettingsPage;
import unnamed.SplashView;
import unnamed.StrengthLevel;
import unnamed.TabChipListener;
import unnamed.Task;
import unnamed.Theme;
import unnamed.ThemeStore;
import unnamed.ToggleSpec;
import unnamed.Transform;
import unnamed.UiCallback;
import unnamed.UpdateManager;
import unnamed.ValueFactory;
import unnamed.ValueHolder;
import unnamed.ValueSupplier;
import unnamed.ValueTriple;
import unnamed.ViewFactory;
import unnamed.WebhookPostTask;

/**
 * The main screen, reached from the licence gate: four tabs (Sessions, Instances, Accounts,
 * Settings) over an optional background picture, a floating tab bar and the 2 s poll.
 */
public final class MainActivity extends Activity {

    public static final MainActivityCompanion Companion = new MainActivityCompanion();
    /** The last ADB check: (Boolean ok, String route or failure, Long elapsedRealtime). */
    public static volatile ValueTriple lastAdbCheck;
    /** Set once the update prompt has been shown in this process. */
    public static boolean updatePromptShown;

    public final Handler mainHandler;
    public final ExecutorService backgroundExecutor;
    public final ExecutorService executor;
    public final SafeLazy uiLazy;
    public final SafeLazy accountsLazy;
    public InstanceDashboard homePage;
    public long lastTouchMillis;
    public boolean pickerOpen;
    public View splashOverlay;
    public Dialog currentDialog;
    public boolean showUpdateNotes;
    public boolean updateCheckRequested;
    public boolean termsSeen;
    public String settingsPage;
    public int settingsSlideDirection;
    public int pendingImportUser;
    public UiCallback pendingFileCallback;
    public int tab;
    public FrameLayout rootView;
    public FrameLayout pageHost;
    public SegmentedBarBuilder tabBar;
    public Thread adbCheck;
    /** Back on a full page (auto-execute editor, setup) shown over a tab. */
    public Task pageBack;
    public final ArrayList<Finder> adbListeners;

    public MainActivity() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundExecutor = Executors.newSingleThreadExecutor();
        executor = Executors.newCachedThreadPool();
        uiLazy = new SafeLazy(new MenuAction(this, (byte) 4));
        accountsLazy = new SafeLazy(new MenuAction(this, (byte) 7));
        adbListeners = new ArrayList<>();
        pendingImportUser = -1;
    }

    public final ViewFactory ui() {
        return (ViewFactory) uiLazy.getValue();
    }

    public final AccountVault accounts() {
        return (AccountVault) accountsLazy.getValue();
    }

    public final AccountVault getAccountStore() {
        return accounts();
    }

    public final SharedPreferences prefs() {
        return getSharedPreferences("midnight", MODE_PRIVATE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.applyTheme(this);
        Theme.applyAccentTheme(this);
        OrientationHelper.applyOrientation(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        SharedPreferences prefs = prefs();
        pendingImportUser = prefs.getInt("pending_import_user", -1);
        // "What's new" is offered once after an update to version code 21; a first install skips it.
        int notesSeen = prefs.getInt("notes_seen_version", 0);
        showUpdateNotes = notesSeen != 0 && notesSeen < 21;
        if (notesSeen != 21) {
            prefs.edit().putInt("notes_seen_version", 21).apply();
        }
        lastTouchMillis = SystemClock.uptimeMillis();
        ViewFactory ui = ui();
        FrameLayout root = new FrameLayout(this);
        Bitmap picture = Theme.hasBackgroundImage ? ThemeStore.loadThumbnail(this, BackgroundImage.APP) : null;
        if (picture != null) {
            root.setBackground(new ImageCardDrawable(picture, ThemeStore.getArea(this, BackgroundImage.APP),
                    ThemeStore.dimmedColor(this, BackgroundImage.APP, Theme.colorBackground), 0.0f, null, 0.0f));
        } else {
            root.setBackgroundColor(Theme.colorBackground);
        }
        pageHost = new FrameLayout(this);
        root.addView(pageHost, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ArrayList<Pair> sections = new ArrayList<>(Arrays.asList(
                new Pair(Section.SESSIONS, "Sessions"), new Pair(Section.INSTANCES, "Instances"),
                new Pair(Section.ACCOUNTS, "Accounts"), new Pair(Section.SETTINGS, "Settings")));
        tabBar = new SegmentedBarBuilder(ui, sections, new TabChipListener(this));
        root.addView(tabBar.root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView = root;
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> ThemeStore.saveAspect(this, BackgroundImage.APP, r - l, b - t));
        // Opened from the update notification: the poll shows the update.
        updateCheckRequested = getIntent().getBooleanExtra("midnight_open_update", false);
        // Opened from the gate after a fresh unlock, the gate's own scene was just shown.
        if (!getIntent().getBooleanExtra("fromGate", false)) {
            SplashView splash = new SplashView(this);
            splashOverlay = splash;
            root.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splash.start2(false, new MainActivityAction(this, (byte) 26));
            // The scene finishes while it draws; without frames it is taken down after 3 s.
            mainHandler.postDelayed(() -> dismissSplash(), 3000L);
        }
        setContentView(root);
        int start = savedInstanceState != null ? savedInstanceState.getInt("tab", 0) : 0;
        if (savedInstanceState != null) {
            settingsPage = savedInstanceState.getString("settingsPage");
        }
        showTabGuarded(start);
        mainHandler.post(new RepeatingTask(this, (byte) 2));
    }

    public final void dismissSplash() {
        View splash = splashOverlay;
        if (splash != null) {
            splashOverlay = null;
            ViewParent parent = splash.getParent();
            if (parent instanceof ViewGroup group) {
                group.removeView(splash);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", tab);
        outState.putString("settingsPage", settingsPage);
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        backgroundExecutor.shutdown();
        executor.shutdown();
        super.onDestroy();
    }

    public final int currentTab() {
        return tab;
    }

    public final int getValue() {
        return tab;
    }

    /** Posts a toast on the main thread; safe from any thread. */
    public final void showMessage(String message) {
        mainHandler.post(() -> {
            if (!isFinishing() && !isDestroyed()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The tab bar's tap: Accounts goes through the app lock. */
    public final void onSegmentSelected(int index) {
        if (index == 3 && tab == 3) {
            settingsPage = null;
            settingsSlideDirection = -1;
        }
        if (index == 2) {
            showTabGuarded(2);
        } else {
            showTab(index);
        }
    }

    public final void showTabGuarded(int index) {
        if (index == 2) {
            Theme.requireAppUnlock(this, "Unlock to see your accounts", () -> {
                showTab(2);
                return null;
            });
            return;
        }
        showTab(index);
    }

    public final void reloadPage(int index) {
        if (tab == index) {
            showTab(index);
        }
    }

    public final void showTab(int index) {
        if (index < 0 || index > 3) {
            index = 0;
        }
        tab = index;
        pageBack = null;
        View page;
        switch (index) {
            case 0: {
                if (homePage == null) {
                    homePage = new InstanceDashboard(this);
                }
                page = homePage.scroll;
                break;
            }
            case 1:
                page = wrapPage(buildInstancesPage());
                break;
            case 2:
                page = wrapPage(buildAccountsPage());
                break;
            default:
                page = wrapPage(buildSettingsPage());
                break;
        }
        ViewParent parent = page.getParent();
        if (parent instanceof ViewGroup group) {
            group.removeView(page);
        }
        // Pages keep clear of the floating tab bar.
        page.setPadding(page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(), ui().dp(96));
        if (page instanceof ViewGroup group) {
            group.setClipToPadding(false);
        }
        pageHost.removeAllViews();
        pageHost.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (index == 3 && settingsSlideDirection != 0) {
            page.setTranslationX(ui().dpFloat(24.0f) * settingsSlideDirection);
            page.setAlpha(0.0f);
            page.animate().translationX(0.0f).alpha(1.0f).setDuration(180L).start();
            settingsSlideDirection = 0;
        }
        if (index == 0) {
            homePage.refresh();
        }
        selectChip(index);
    }

    /** Moves the tab bar's highlight to the chip at index, opening it and closing the others. */
    public final void selectChip(int index) {
        SegmentedBarBuilder bar = tabBar;
        if (bar == null || bar.selectedIndex == index) {
            return;
        }
        boolean animate = bar.selectedIndex >= 0;
        bar.selectedIndex = index;
        for (int i = 0; i < bar.chips.size(); i++) {
            ProgressChip chip = (ProgressChip) bar.chips.get(i);
            float target = i == index ? 1.0f : 0.0f;
            if (chip.widthAnim != null) {
                chip.widthAnim.cancel();
                chip.widthAnim = null;
            }
            if (!animate) {
                chip.setFraction(target);
                continue;
            }
            if (chip.fraction == target) {
                continue;
            }
            ValueAnimator anim = ValueAnimator.ofFloat(chip.fraction, target);
            anim.setDuration(260L);
            anim.addUpdateListener(a -> chip.setFraction((Float) a.getAnimatedValue()));
            chip.widthAnim = anim;
            anim.start();
        }
    }

    public final ScrollView wrapPage(LinearLayout content) {
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(Theme.hasBackgroundImage ? Color.TRANSPARENT : Theme.colorBackground);
        scroll.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    public final LinearLayout pageHeader(LinearLayout page, String title, String subtitle) {
        ViewFactory ui = ui();
        page.addView(ViewFactory.createTextView(ui, title, 21.0f, 0, true, 20));
        if (subtitle != null) {
            TextView sub = ViewFactory.createTextView(ui, subtitle, 11.5f, Theme.colorHighlight, false, 56);
            sub.setPadding(0, ui.dp(3), 0, ui.dp(6));
            page.addView(sub);
        }
        return page;
    }

    /** Tab 1: one row per instance, each with its menu; Add instances below. */
    public final LinearLayout buildInstancesPage() {
        ViewFactory ui = ui();
        LinearLayout page = ui.createColumn(16, 16);
        ArrayList instances = AdbClient.getActiveInstances(this);
        pageHeader(page, "Instances", instances.isEmpty() ? "No instances yet" : instances.size() == 1 ? "1 instance" : instances.size() + " instances");
        ArrayList<View> rows = new ArrayList<>();
        for (Object item : instances) {
            int id = ((Number) item).intValue();
            String state = InstanceManager.stateOf(id).state.name().toLowerCase();
            Account account = accounts().findByInstance(id);
            unnamed.JoinTarget game = Theme.parseSavedEntry(account != null ? account.target : prefs().getString("target_" + id, null));
            String sub = (account != null ? "@" + account.username + " \u00b7 " : "") + (game != null ? unnamed.MidnightHelper.getGameLabel(this, game) + " \u00b7 " : "") + state;
            TextView more = ui.createEllipsisButton("Instance " + (id + 1), null);
            more.setOnClickListener(v -> showMenu(v, (List) new InstanceMenu(this, id, (byte) 8).invoke()));
            rows.add(ViewFactory.createListRow(ui, "Instance " + (id + 1), sub,
                    ViewFactory.createSwatch(ui, AccountSource.GAME), more, null, 16));
        }
        if (!rows.isEmpty()) {
            LinearLayout card = ViewFactory.createCard(ui, rows.toArray(new View[0]));
            ui.setTopMargin(card, 10);
            page.addView(card);
        }
        TextView add = ViewFactory.createButton(ui, "+  Add instances", true, 0, new MainActivityAction(this, (byte) 27), 4);
        add.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(44)));
        ui.setTopMargin(add, 14);
        page.addView(add);
        if (!instances.isEmpty()) {
            TextView clone = ViewFactory.createButton(ui, "Clone an app into them", false, 0,
                    () -> new unnamed.AddInstanceDialog(new InstanceManager2(this, ui, new MainActivityAction(this, (byte) 32)), (byte) 1).execute(), 6);
            ui.setTopMargin(clone, 8);
            page.addView(clone);
        }
        return page;
    }

    /** Tab 2: the saved accounts with their menus; Add account opens the login screen. */
    public final LinearLayout buildAccountsPage() {
        ViewFactory ui = ui();
        LinearLayout page = ui.createColumn(16, 16);
        List accounts = accounts().loadAccounts();
        pageHeader(page, "Accounts", accounts.isEmpty() ? "No accounts yet" : accounts.size() == 1 ? "1 account" : accounts.size() + " accounts");
        boolean cookieCopy = prefs().getBoolean("cookie_copy", false);
        ArrayList<View> rows = new ArrayList<>();
        for (Object item : accounts) {
            Account account = (Account) item;
            String sub = account.slot >= 0 ? "Instance " + (account.slot + 1) : "Not assigned";
            TextView more = ui.createEllipsisButton("@" + account.username, null);
            more.setOnClickListener(v -> showMenu(v, (List) new MenuItemsSupplier((byte) 1, this, account, cookieCopy).create()));
            rows.add(ViewFactory.createListRow(ui, "@" + account.username, sub,
                    ViewFactory.createSwatch(ui, AccountSource.ACCOUNT), more, null, 16));
        }
        if (!rows.isEmpty()) {
            LinearLayout card = ViewFactory.createCard(ui, rows.toArray(new View[0]));
            ui.setTopMargin(card, 10);
            page.addView(card);
            TextView assign = ViewFactory.createButton(ui, "Assign to free instances", false, 0, new MenuAction(this, (byte) 6), 6);
            assign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(44)));
            ui.setTopMargin(assign, 10);
            page.addView(assign);
            if (cookieCopy) {
                TextView export = ViewFactory.createButton(ui, "Copy cookies\u2026", false, 0, () -> {
                    unnamed.ExportResultTask.showExportDialog(this);
                    return AdbClient.KIND_SIX;
                }, 6);
                ui.setTopMargin(export, 8);
                page.addView(export);
            }
        }
        TextView add = ViewFactory.createButton(ui, "+  Add account", true, 0, new MainActivityAction(this, (byte) 28), 4);
        add.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(44)));
        ui.setTopMargin(add, 14);
        page.addView(add);
        return page;
    }

    /** Tab 3: the index of settings pages, or the open page with a back row. */
    public final LinearLayout buildSettingsPage() {
        ViewFactory ui = ui();
        LinearLayout page = ui.createColumn(16, 16);
        String key = settingsPage;
        if (key != null) {
            LinearLayout header = ui.createRowLayout(0, 4);
            View back = ui.createBackButton(new MainActivityAction(this, (byte) 29));
            header.addView(back);
            TextView title = ViewFactory.createTextView(ui, settingsTitle(key), 19.0f, 0, true, 20);
            title.setPadding(ui.dp(10), 0, 0, 0);
            header.addView(title);
            page.addView(header);
            new SettingsPage(this, key, (byte) 0).apply(page);
            return page;
        }
        pageHeader(page, "Settings", null);
        String[][] entries = {
                {"performance", "Performance", "Profile, instance count and limits"},
                {"rejoin", "Auto-rejoin", "When and where instances come back"},
                {"behaviour", "Behaviour", "Switches for how Midnight acts"},
                {"screens", "Screens", "Hidden screens and adb"},
                {"appearance", "Appearance", "Mode, accent and pictures"},
                {"webhook", "Webhook", "Posts about your instances"},
                {"security", "Security", "App lock and cookies"},
                {"permissions", "Permissions", "What Midnight may do"},
                {"key", "Key", "Your licence on this device"},
                {"changes", "Changes", "What is new"},
                {"legal", "Legal", "Terms and privacy"},
                {"about", "About", "Version and support"}};
        AccountSource[] icons = {AccountSource.PERFORMANCE, AccountSource.REJOIN, AccountSource.SLIDERS, AccountSource.SCREENS,
                AccountSource.SPEED, AccountSource.WEBHOOK, AccountSource.SECURITY, AccountSource.LOCK, AccountSource.KEY,
                AccountSource.DOCUMENT, AccountSource.DOCUMENT, AccountSource.INFO};
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String[] entry = entries[i];
            MenuItemsSupplier open = new MenuItemsSupplier((byte) 0, this, entry[0], entry[0].equals("legal"));
            rows.add(ViewFactory.createListRow(ui, entry[1], entry[2], ViewFactory.createSwatch(ui, icons[i]),
                    null, () -> open.create(), 8));
        }
        LinearLayout card = ViewFactory.createCard(ui, rows.toArray(new View[0]));
        ui.setTopMargin(card, 10);
        page.addView(card);
        return page;
    }

    public static String settingsTitle(String key) {
        switch (key) {
            case "performance": return "Performance";
            case "rejoin": return "Auto-rejoin";
            case "behaviour": return "Behaviour";
            case "key": return "Key";
            case "changes": return "Changes";
            case "security": return "Security";
            case "permissions": return "Permissions";
            case "webhook": return "Webhook";
            case "appearance": return "Appearance";
            case "screens": return "Screens";
            default: return key.startsWith("legal") ? "Legal" : "About";
        }
    }

    /** Opens a settings page (see SettingsPage for the keys) on the Settings tab. */
    public static void openSettingsPage(MainActivity activity, String key) {
        activity.settingsSlideDirection = 1;
        activity.settingsPage = key;
        activity.showTab(3);
    }

    /** Shows a list of (label, action) entries as a popup menu under the anchor. */
    public final void showMenu(View anchor, List entries) {
        PopupMenu menu = new PopupMenu(this, anchor);
        for (int i = 0; i < entries.size(); i++) {
            menu.getMenu().add(0, i, i, (String) ((Pair) entries.get(i)).first);
        }
        menu.setOnMenuItemClickListener(item -> {
            runAction(((Pair) entries.get(item.getItemId())).second);
            return true;
        });
        menu.show();
    }

    public static void runAction(Object action) {
        if (action instanceof Task task) {
            task.execute();
        } else if (action instanceof BusyAction busy) {
            busy.invoke();
        } else if (action instanceof ValueFactory supplier) {
            supplier.create();
        } else if (action instanceof Runnable runnable) {
            runnable.run();
        }
    }

    /** Start all, or pick the instances to start. */
    public final void showStartDialog() {
        ArrayList instances = AdbClient.getActiveInstances(this);
        String[] labels = new String[instances.size()];
        boolean[] checked = new boolean[instances.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "Instance " + (((Number) instances.get(i)).intValue() + 1);
        }
        new AlertDialog.Builder(this).setTitle("Start accounts")
                .setPositiveButton("Start all", (d, w) -> executor.execute(new MainActionTask(this, (byte) 6)))
                .setNeutralButton("Start some\u2026", (d, w) -> new AlertDialog.Builder(this).setTitle("Start which?")
                        .setMultiChoiceItems(labels, checked, (d2, which, isChecked) -> checked[which] = isChecked)
                        .setPositiveButton("Start", (d2, w2) -> {
                            int queued = 0;
                            for (int i = 0; i < checked.length; i++) {
                                // As with Start all, an instance without the game client is skipped.
                                if (checked[i] && BlackBoxCore.get().isInstalled("com.roblox.client", ((Number) instances.get(i)).intValue())) {
                                    InstanceManager.queueLaunch(((Number) instances.get(i)).intValue(), "start some");
                                    queued++;
                                }
                            }
                            if (queued > 0) {
                                unnamed.MidnightHelper.startHost(this);
                            }
                            showMessage(queued == 0 ? "No instance picked" : "Starting " + queued + ", one at a time");
                        })
                        .setNegativeButton("Cancel", null).show())
                .setNegativeButton("Cancel", null).show();
    }

    public final void openFilePicker(int request) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pickerOpen = true;
            startActivityForResult(Intent.createChooser(intent, "Choose a file"), request);
        } catch (Exception e) {
            pickerOpen = false;
            showMessage("No app here can pick a file");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pickerOpen = false;
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        switch (requestCode) {
            case 41:
            case 45: {
                if (uri != null) {
                    stageFile(requestCode, uri);
                }
                break;
            }
            case 43:
            case 44: {
                if (uri != null) {
                    executor.execute(new WebhookPostTask(this, requestCode == 43 ? BackgroundImage.APP : BackgroundImage.SUMMARY, uri, (byte) 8));
                }
                break;
            }
            case 0x4D: {
                BusyAction callback = Theme.pendingUnlockCallback;
                Theme.pendingUnlockCallback = null;
                if (resultCode == RESULT_OK && callback != null) {
                    callback.invoke();
                }
                break;
            }
            default:
                break;
        }
    }

    /** Hands a picked app file to its importer: 41 into pendingImportUser, 45 for new instances. */
    public final void stageFile(int requestCode, Uri uri) {
        if (requestCode == 45) {
            UiCallback callback = pendingFileCallback;
            pendingFileCallback = null;
            if (callback != null) {
                callback.apply(uri);
            }
            return;
        }
        int user = pendingImportUser;
        if (user < 0) {
            return;
        }
        pendingImportUser = -1;
        prefs().edit().remove("pending_import_user").apply();
        // Staged on a worker; the staged file is then cloned into that instance.
        InstanceManager2 context = new InstanceManager2(this, ui(), null);
        ArrayList target = new ArrayList();
        target.add(user);
        executor.execute(new WebhookPostTask(context, uri, new unnamed.AppPickHandler(context, target, (byte) 1), (byte) 3));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        lastTouchMillis = SystemClock.uptimeMillis();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onBackPressed() {
        if (pageBack != null) {
            pageBack.execute();
            return;
        }
        if (tab == 3 && settingsPage != null) {
            settingsPage = null;
            settingsSlideDirection = -1;
            showTab(3);
            return;
        }
        if (tab != 0) {
            showTab(0);
            return;
        }
        super.onBackPressed();
    }

    // ---- instance menu targets ----

    /** The saved games (tap: use it here, long-press: rename), "Add a game link…" and Remove…. */
    public final void pickGameForInstance(int instance, MainActivityAction done) {
        InstanceManager2 owner = new InstanceManager2(this, ui(), done);
        ArrayList items = new ArrayList();
        items.add(instance);
        ArrayList games = unnamed.MidnightHelper.getGames(this);
        String[] labels = new String[games.size() + 1];
        for (int i = 0; i < games.size(); i++) {
            labels[i] = unnamed.MidnightHelper.getGameLabel(this, (unnamed.JoinTarget) games.get(i));
        }
        labels[games.size()] = "Add a game link\u2026";
        Task reopen = () -> { pickGameForInstance(instance, done); return null; };
        AlertDialog.Builder picker = new AlertDialog.Builder(this).setTitle("Game for instance " + (instance + 1))
                .setItems(labels, (d, which) -> {
                    if (which < games.size()) {
                        new unnamed.ChainedCallback(owner, items, (byte) 1).apply(games.get(which));
                        return;
                    }
                    EditText link = new EditText(this);
                    link.setHint("Game link or place id");
                    EditText name = new EditText(this);
                    name.setHint("Name (optional)");
                    LinearLayout box = ui().createColumn(20, 8);
                    box.addView(link);
                    box.addView(name);
                    new AlertDialog.Builder(this).setTitle("Add a game").setView(box)
                            .setPositiveButton("Add", new unnamed.ClickAction2(link, this, name, new unnamed.ChainedCallback(owner, items, (byte) 0), (byte) 1))
                            .setNegativeButton("Cancel", null).show();
                })
                .setNegativeButton("Cancel", null);
        if (!games.isEmpty()) {
            boolean[] checked = new boolean[games.size()];
            picker.setNeutralButton("Remove\u2026", (d, w) -> new AlertDialog.Builder(this).setTitle("Remove games")
                    .setMultiChoiceItems(Arrays.copyOf(labels, games.size()), checked, new unnamed.MultiChoiceListener(checked, (byte) 0))
                    .setPositiveButton("Remove", new unnamed.ClickAction2(games, reopen, checked, this))
                    .setNegativeButton("Cancel", null).show());
        }
        picker.show().getListView().setOnItemLongClickListener((parent, view, which, id) -> {
            if (which >= games.size()) {
                return false;
            }
            EditText name = new EditText(this);
            name.setText(labels[which]);
            new AlertDialog.Builder(this).setTitle("Rename").setView(name)
                    .setPositiveButton("Save", new unnamed.ClickAction2(this, games.get(which), name, reopen, (byte) 2))
                    .setNegativeButton("Cancel", null).show();
            return true;
        });
    }

    public final void pickAccountForInstance(int instance, MainActivityAction done) {
        List accounts = accounts().loadAccounts();
        if (accounts.isEmpty()) {
            showMessage("No accounts yet");
            return;
        }
        String[] labels = new String[accounts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = "@" + ((Account) accounts.get(i)).username;
        }
        new AlertDialog.Builder(this).setTitle("Account for instance " + (instance + 1))
                .setItems(labels, (d, which) -> {
                    AccountVault vault = accounts();
                    vault.withFileLock(new unnamed.ItemUpdater(vault, ((Account) accounts.get(which)).userId, instance));
                    done.execute();
                })
                .setNegativeButton("Cancel", null).show();
    }

    /** The instance's own settings, kept as one InstanceConfig and saved together. */
    public final void showInstanceOptions(int instance, MainActivityAction done) {
        ViewFactory ui = ui();
        ValueHolder config = new ValueHolder();
        config.value = unnamed.MidnightUi.loadPerformanceSettings(this, instance);
        LinearLayout box = ui.createColumn(20, 8);
        box.addView(ui.createSectionHeader("Graphics"));
        box.addView(ui.createSelectableList(Arrays.asList(new Pair("1", "Level 1"), new Pair("2", "Level 2"), new Pair("3", "Level 3")),
                (String) new ValueSupplier(config, (byte) 0).execute(), key -> config.value = InstanceConfig.copy((InstanceConfig) config.value, Integer.parseInt((String) key), false, 0, 0, false, 0x3C)));
        box.addView(ui.createSectionHeader("Frame rate"));
        box.addView(ui.createSelectableList(Arrays.asList(new Pair("20", "20 fps"), new Pair("30", "30 fps"), new Pair("60", "60 fps")),
                String.valueOf(((InstanceConfig) config.value).fpsCap), key -> {
                    InstanceConfig c = (InstanceConfig) config.value;
                    return config.value = new InstanceConfig(Integer.parseInt((String) key), c.quality, c.mute, c.cpuLevel, c.cpuCapPercent, c.landscape);
                }));
        box.addView(ui.createSectionHeader("Sound"));
        box.addView(ui.createSelectableList(Arrays.asList(new Pair("0", "On"), new Pair("1", "Muted")),
                (String) new ValueSupplier(config, (byte) 1).execute(), key -> config.value = InstanceConfig.copy((InstanceConfig) config.value, 0, "1".equals(key), 0, 0, false, 0x3A)));
        box.addView(ui.createSectionHeader("Orientation"));
        box.addView(ui.createSelectableList(Arrays.asList(new Pair("1", "Landscape"), new Pair("0", "Portrait")),
                (String) new ValueSupplier(config, (byte) 2).execute(), key -> config.value = InstanceConfig.copy((InstanceConfig) config.value, 0, false, 0, 0, "1".equals(key), 0x1E)));
        box.addView(ui.createSectionHeader("CPU"));
        box.addView(ui.createSelectableList(Arrays.asList(new Pair("0", "Normal"), new Pair("1", "Low priority"), new Pair("2", "Lowest priority")),
                String.valueOf(((InstanceConfig) config.value).cpuLevel), key -> config.value = InstanceConfig.copy((InstanceConfig) config.value, 0, false, Integer.parseInt((String) key), 0, false, 0x36)));
        EditText cap = new EditText(this);
        cap.setInputType(InputType.TYPE_CLASS_NUMBER);
        cap.setHint("Cap in % (30\u201395), empty for none");
        int capNow = ((InstanceConfig) config.value).cpuCapPercent;
        cap.setText(capNow > 0 ? String.valueOf(capNow) : "");
        box.addView(cap);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        new AlertDialog.Builder(this).setTitle("Settings \u00b7 instance " + (instance + 1)).setView(scroll)
                .setPositiveButton("Save", (d, w) -> {
                    Integer typed = unnamed.NumberParser.parseInt(cap.getText().toString().trim());
                    int capValue = typed == null || typed <= 0 ? 0 : Theme.coerceInInt(typed, 30, 95);
                    unnamed.MidnightUi.saveInstanceSettings(this, instance, InstanceConfig.copy((InstanceConfig) config.value, 0, false, 0, capValue, false, 0x2E));
                    done.execute();
                })
                .setNegativeButton("Cancel", null).show();
    }

    /** Opens the auto-execute editor for the instance. */
    public final void openAutoExecEditor(int instance) {
        ArrayList others = new ArrayList();
        for (Object id : AdbClient.getActiveInstances(this)) {
            if (((Number) id).intValue() != instance) {
                others.add(id);
            }
        }
        AutoExecView view = new AutoExecView(this, instance, "Instance " + (instance + 1), others, new MainActivityAction(this, (byte) 32));
        showFullPage(view.scrollView, new unnamed.AutoexecActions(view, (byte) 2));
    }

    /** Shows a page over the current tab; back runs onBack. */
    public final void showFullPage(View page, Task onBack) {
        page.setPadding(page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(), ui().dp(96));
        if (page instanceof ViewGroup group) {
            group.setClipToPadding(false);
        }
        pageHost.removeAllViews();
        pageHost.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageBack = onBack;
    }

    /** Opens the game link on this device, outside the instances. */
    public final void launchJoin(unnamed.JoinTarget target) {
        Uri uri = target.shareUrl != null ? Uri.parse(target.shareUrl)
                : Uri.parse("roblox://experiences/start?placeId=" + target.placeId
                        + (target.jobId != null ? "&gameInstanceId=" + Uri.encode(target.jobId)
                        : target.linkCode != null ? "&linkCode=" + Uri.encode(target.linkCode) : ""));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            showMessage("No app here can open that game");
        }
    }

    public final void confirmRemoveInstances(List<Integer> instances) {
        String what = instances.size() == 1 ? "instance " + (instances.get(0) + 1) : instances.size() + " instances";
        new AlertDialog.Builder(this).setTitle("Remove " + what + "?")
                .setMessage("Its apps and data are deleted.")
                .setPositiveButton("Remove", (d, w) -> executor.execute(
                        new WebhookPostTask(instances, this, "Removed " + what, (byte) 6)))
                .setNegativeButton("Cancel", null).show();
    }

    public static void ensureUserExists(int userId) {
        BlackBoxCore core = BlackBoxCore.get();
        if (!core.isUserExists(userId)) {
            core.createUser(userId);
        }
    }

    // ---- settings helpers ----

    public final TextView buildHint(String text) {
        ViewFactory ui = ui();
        TextView hint = ViewFactory.createTextView(ui, text, 11.5f, Theme.colorHighlight, false, 56);
        hint.setPadding(ui.dp(4), ui.dp(8), ui.dp(4), ui.dp(4));
        return hint;
    }

    public final View buildToggleRow(String title, String summary, String prefKey, boolean defaultValue) {
        ViewFactory ui = ui();
        return ViewFactory.createListRow(ui, title, summary, null,
                ui.createToggle(prefs().getBoolean(prefKey, defaultValue), new SettingsPage(this, prefKey, (byte) 1)), null, 20);
    }

    public static Iterable<ToggleSpec> featureToggles() {
        return Arrays.asList(ToggleSpec.values());
    }

    public static View buildLabeledRow(MainActivity activity, MenuAction action, String text, int color) {
        ViewFactory ui = activity.ui();
        LinearLayout row = ui.createRowLayout(0, 0);
        row.addView(ViewFactory.createTextView(ui, text, 11.5f, color, false, 56));
        row.addView((View) action.execute());
        return row;
    }

    public final View buildPictureRow(BackgroundImage image, String title, String subtitle) {
        ViewFactory ui = ui();
        boolean set = ThemeStore.getThemeFile(this, image).isFile();
        LinearLayout buttons = ui.createRowLayout(0, 0);
        buttons.addView(ViewFactory.createButton(ui, set ? "Change" : "Choose", !set, 0, new BackgroundImageAction(this, image, (byte) 0), 4));
        if (set) {
            buttons.addView(ViewFactory.createSpacer(ui, 6, 0, 2));
            buttons.addView(ViewFactory.createButton(ui, "Area", false, 0, new BackgroundImageAction(this, image, (byte) 1), 6));
            buttons.addView(ViewFactory.createSpacer(ui, 6, 0, 2));
            buttons.addView(ViewFactory.createButton(ui, "Remove", false, Theme.colorError, new BackgroundImageAction(this, image, (byte) 2), 2));
        }
        LinearLayout column = ui.createColumn(0, 0);
        column.addView(ViewFactory.createListRow(ui, title, subtitle, null, null, null, 28));
        ui.setTopMargin(buttons, 0);
        buttons.setPadding(ui.dp(14), 0, ui.dp(14), ui.dp(12));
        column.addView(buttons);
        if (set) {
            // Dim and blur are kept per picture (ThemeStore reads them); the screen is rebuilt with them.
            String name = image.name().toLowerCase(java.util.Locale.ROOT);
            ArrayList<Pair> levels = new ArrayList<>();
            for (StrengthLevel level : StrengthLevel.values()) {
                levels.add(new Pair(level.key, level.label));
            }
            Transform keep = value -> {
                SharedPreferences.Editor editor = prefs().edit();
                (value instanceof Boolean blur ? editor.putBoolean("ui_blur_" + name, blur) : editor.putString("ui_dim_" + name, (String) value)).apply();
                recreate();
                return AdbClient.KIND_SIX;
            };
            TextView dimHeader = ui.createSectionHeader("Dim");
            dimHeader.setPadding(ui.dp(14), ui.dp(4), ui.dp(14), ui.dp(8));
            column.addView(dimHeader);
            LinearLayout dim = ui.createSelectableList(levels, ThemeStore.getDim(this, image).key, keep);
            dim.setPadding(ui.dp(14), 0, ui.dp(14), 0);
            column.addView(dim);
            column.addView(ViewFactory.createListRow(ui, "Blur", null, null, ui.createToggle(ThemeStore.isBlurred(this, image), keep), null, 20));
        }
        return ViewFactory.createCard(ui, column);
    }

    /** Lets the user move and zoom the picture's visible area; Save stores it. */
    public final void showPictureZoomDialog(BackgroundImage image, CallbackTask onSaved) {
        Bitmap bitmap = ThemeStore.loadThumbnail(this, image);
        if (bitmap == null) {
            showMessage("No picture set");
            return;
        }
        ViewFactory ui = ui();
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        String aspectKey = "ui_aspect_" + image.name().toLowerCase(java.util.Locale.ROOT) + (dm.widthPixels > dm.heightPixels ? "_land" : "_port");
        float aspect = prefs().getFloat(aspectKey, image == BackgroundImage.APP ? dm.widthPixels / (float) dm.heightPixels : 16.0f / 9.0f);
        ImageZoomView zoom = new ImageZoomView(this, bitmap, ThemeStore.getArea(this, image), aspect);
        LinearLayout box = ui.createColumn(20, 8);
        box.addView(zoom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(260)));
        android.widget.SeekBar zoomBar = new android.widget.SeekBar(this);
        zoomBar.setMax(300);
        zoomBar.setProgress(Math.round((zoom.zoom - 1.0f) * 100.0f));
        zoomBar.setOnSeekBarChangeListener(new unnamed.ZoomSeekListener(zoom));
        zoom.setOnZoom(new unnamed.ActionDispatcher(zoomBar, (byte) 4));
        box.addView(zoomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(buildHint("Drag to move, pinch or slide to zoom."));
        BooleanBox saved = new BooleanBox();
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Picture area").setView(box)
                .setPositiveButton("Save", new unnamed.ClickAction2(saved, this, image, zoom, (byte) 6))
                .setNegativeButton("Cancel", null).create();
        dialog.setOnDismissListener(d -> {
            if (!saved.value) {
                onSaved.execute();
            }
        });
        dialog.show();
    }

    /** ValueTriple(permission, label, Task that builds the row's View) per permission, as the permissions page reads them. */
    public final ArrayList<ValueTriple> buildPermissionRows() {
        ViewFactory ui = ui();
        ArrayList<ValueTriple> rows = new ArrayList<>();
        String[][] perms = {
                {"android.permission.POST_NOTIFICATIONS", "Notifications", "Pairing codes and the session host"},
                {"android.permission.READ_EXTERNAL_STORAGE", "Storage", "Import app files and pictures"},
                {"android.permission.SYSTEM_ALERT_WINDOW", "Display over other apps", "The floating bubble over instances"}};
        for (String[] perm : perms) {
            // Display over other apps is granted on the system's own screen for this app.
            boolean overlay = perm[0].equals("android.permission.SYSTEM_ALERT_WINDOW");
            boolean granted = overlay ? Settings.canDrawOverlays(this) : unnamed.MidnightUi.checkPermissionCompat(this, perm[0]) == PackageManager.PERMISSION_GRANTED;
            TextView state = ViewFactory.createTextView(ui, granted ? "Allowed" : "Allow", 12.0f,
                    granted ? Theme.colorSuccess : Theme.colorSecondary, true, 48);
            rows.add(new ValueTriple(perm[0], perm[1], (Task) () -> ViewFactory.createListRow(ui, perm[1], perm[2], null, state, granted ? null : () -> {
                if (overlay) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                } else {
                    unnamed.MidnightUi.requestPermissionsFiltered(this, new String[]{perm[0]});
                }
                return null;
            }, 0)));
        }
        return rows;
    }

    public final void buildAboutSection(LinearLayout page) {
        ViewFactory ui = ui();
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "0.1.18";
        }
        page.addView(ViewFactory.createCard(ui, new View[]{
                ViewFactory.createListRow(ui, "Midnight", "Version " + version, null, null, null, 28),
                ViewFactory.createListRow(ui, "What's new", "All changes", null, null, new MainActivityAction(this, (byte) 17), 12),
                ViewFactory.createListRow(ui, "Check for updates", null, null, null, new MainActivityAction(this, (byte) 31), 12),
                ViewFactory.createListRow(ui, "Automatic updates", "Downloads a new version and installs it when nothing runs", null, ui.createToggle(UpdateManager.isAutoUpdate(this), on -> {
                    prefs().edit().putString("update_mode", (Boolean) on ? "auto" : "manual").apply();
                    return AdbClient.KIND_SIX;
                }), null, 20),
                ViewFactory.createListRow(ui, "Contact & support", "Discord", null, null, new MainActivityAction(this, (byte) 20), 12),
                ViewFactory.createListRow(ui, "Diagnostics", "A report of this device and the instances", null, null, new MainActivityAction(this, (byte) 23), 12)}));
    }

    /** Runs the ADB check unless one is running; each listener gets (ok, message). */
    public final void addAdbListener(Finder listener) {
        synchronized (adbListeners) {
            adbListeners.add(listener);
            if (adbCheck != null && adbCheck.isAlive()) {
                return;
            }
            adbCheck = new Thread(new MainActionTask(this, (byte) 1), "midnight-adb-check");
            adbCheck.start();
        }
    }

    /** Called on the main thread with the check's result. */
    public final void onAdbResult(boolean ok, String message) {
        ArrayList<Finder> listeners;
        synchronized (adbListeners) {
            listeners = new ArrayList<>(adbListeners);
            adbListeners.clear();
        }
        for (Finder listener : listeners) {
            listener.find(ok, message);
        }
    }

    public static void setReadyStatus(TextView view, boolean adbPaired, String route, boolean ok, String message) {
        if (ok) {
            view.setText("Works \u00b7 " + routeLabel(route));
            view.setTextColor(Theme.colorSuccess);
        } else {
            view.setText((route.equals("wireless") && !adbPaired ? "Not paired \u00b7 " : "Not working \u00b7 ") + describeFailure(message));
            view.setTextColor(Theme.colorError);
        }
    }

    public static String routeLabel(String route) {
        if (route == null) {
            return "unknown";
        }
        switch (route) {
            case "root": return "root";
            case "adb": return "adb";
            case "wireless": return "wireless debugging";
            default: return route;
        }
    }

    public static String describeFailure(String reason) {
        if (reason == null || reason.isEmpty()) {
            return "no answer";
        }
        if (reason.contains("refused")) {
            return "nothing listens on the port";
        }
        if (reason.contains("timed out") || reason.contains("timeout")) {
            return "no answer in time";
        }
        return reason;
    }

    /** Shows the custom-accent preview: swatch colour, hex text, contrast note. */
    public static void styleColorSwatch(View swatch, TextView label, MainActivity activity, BooleanBox editing, EditText hexField, Integer color, boolean fromField) {
        int c = color != null ? color : Theme.colorPrimary;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(c);
        circle.setStroke(activity.ui().dp(1), Theme.colorOnSurface);
        swatch.setBackground(circle);
        String hex = String.format("#%06X", c & 0xFFFFFF);
        label.setText(hex);
        label.setTextColor(Theme.contrastRatio(c, Theme.colorBackground) < 3.0 ? Theme.colorWarning : Theme.colorHighlight);
        if (!fromField && hexField != null && !editing.value) {
            editing.value = true;
            hexField.setText(hex);
            editing.value = false;
        }
    }
}
