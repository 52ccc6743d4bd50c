package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds the app-picker list inside a LinearLayout. populateList filters the given AppEntry list
 * by a search string. When no search is active it adds fixed rows for empty instances and for file
 * import. It then groups the entries into a Roblox-related section and an other-apps section and
 * builds each row with createRow. createRow picks the row form from a per-package Boolean in
 * cloneState. loadIcon fills each icon from a shared cache or queues a load on a small thread
 * pool.
 */
public final class AppListBuilder {
    /**
     * Handler bound to the main looper, for posting work back to the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool has two threads and an unbounded queue. Because the queue never fills, the pool
     * never grows past two threads, and extra icon loads wait in order.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30L, 
        TimeUnit.SECONDS, 
        new LinkedBlockingQueue());

    static {
        // Idle icon loader threads may exit after the keep-alive time
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Maps "package|sourceDir" keys to loaded Drawables. It is a concurrent map because loadIcon
     * reads it while ImageTask runs on pool threads.
     */
    public static final ConcurrentHashMap iconCache = new ConcurrentHashMap();
    public static final List knownExecutors =
        ListUtils.listOf(
            new String[]{"roblox", "delta", "arceus", "codex", "fluxus", "krnl", "hydrogen", "vega"});

    /**
     * Rebuilds the list from scratch on each call. With a blank search and no apps, only the fixed
     * rows remain, and each of those appears only if emptyRowLabel or onImport is non-null. With a
     * non-blank search that matches nothing, only a no-match message is shown.
     */
    public static final void populateList(
        LinearLayout listLayout,
        List apps,
        String emptyRowLabel,
        ViewFactory viewFactory,
        Task onImport,
        ValueHolder dialogHolder,
        Transform onPick,
        Map cloneState,
        Activity activity,
        String searchText) {
        // Clearing first stops rows from an earlier search piling up under the new ones.
        listLayout.removeAllViews();
        // Example: "  Maps " becomes "maps". Locale.ROOT keeps lowercasing free of locale-specific
        // rules such as the Turkish dotless i.
        String query = StringUtils.trim(searchText).toString().toLowerCase(Locale.ROOT);
        List filtered;
        if (query.length() == 0) {
            filtered = apps;
        } else {
            ArrayList matches = new ArrayList();
            // An entry matches if its lowercased label or package name contains the query. So a
            // package name containing "rob" matches the query "rob" even if its label does not.
            for (Object obj : apps) {
                AppEntry item = (AppEntry) obj;
                String name = item.label.toLowerCase(Locale.ROOT);
                if (StringUtils.contains(name, query, false)
                        || StringUtils.contains(item.info.packageName.toLowerCase(Locale.ROOT), query, false)) {
                    matches.add(obj);
                }
            }
            filtered = matches;
        }
        if (emptyRowLabel != null && query.length() == 0) {
            // This row reaches onPick through a kind-1 PackageCallbackAction.
            listLayout.addView(ViewFactory.createListRow(viewFactory, emptyRowLabel, "Empty instances: clone apps into them later",
                    ViewFactory.createSwatch(viewFactory, AccountSource.NONE), null,
                    new PackageCallbackAction(dialogHolder, onPick, (byte) 1), 8));
        }
        if (onImport != null && query.length() == 0) {
            listLayout.addView(ViewFactory.createListRow(viewFactory, "Import file", "APK, XAPK, APKS or APKM from storage",
                    ViewFactory.createSwatch(viewFactory, AccountSource.IMPORT), null,
                    new DismissDialogAction(dialogHolder, onImport, (byte) 0), 8));
        }
        if (filtered.isEmpty()) {
            if (query.length() != 0) {
                TextView noMatch = ViewFactory.createTextView(viewFactory, "No app matches.", 12.5f, Theme.colorHighlight, false, 56);
                noMatch.setPadding(viewFactory.dp(12), viewFactory.dp(16), viewFactory.dp(12), viewFactory.dp(16));
                listLayout.addView(noMatch);
                return;
            }
        } else {
            // Two passes split the filtered entries by robloxRelated and keep their original order
            // within each section.
            ArrayList robloxApps = new ArrayList();
            for (Object item : filtered) {
                if (((AppEntry) item).robloxRelated) {
                    robloxApps.add(item);
                }
            }
            ArrayList otherApps = new ArrayList();
            for (Object item : filtered) {
                if (!((AppEntry) item).robloxRelated) {
                    otherApps.add(item);
                }
            }
            if (!robloxApps.isEmpty()) {
                TextView robloxHeader = viewFactory.createSectionHeader("Roblox and executors");
                robloxHeader.setPadding(viewFactory.dp(12), viewFactory.dp(12), 0, viewFactory.dp(4));
                listLayout.addView(robloxHeader);
                int size = robloxApps.size();
                for (int i = 0; i < size; i++) {
                    AppEntry entry = (AppEntry) robloxApps.get(i);
                    listLayout.addView(createRow(cloneState, viewFactory, activity, dialogHolder, onPick, entry));
                }
            }
            if (!otherApps.isEmpty()) {
                // The "Other apps" heading appears only when a Roblox section comes before it.
                // Otherwise the list has no headings.
                if (!robloxApps.isEmpty()) {
                    TextView otherHeader = viewFactory.createSectionHeader("Other apps");
                    otherHeader.setPadding(viewFactory.dp(12), viewFactory.dp(12), 0, viewFactory.dp(4));
                    listLayout.addView(otherHeader);
                }
                int size = otherApps.size();
                for (int i = 0; i < size; i++) {
                    AppEntry entry = (AppEntry) otherApps.get(i);
                    listLayout.addView(createRow(cloneState, viewFactory, activity, dialogHolder, onPick, entry));
                }
            }
        }
    }

    /**
     * Chooses the row form from cloneState.get(packageName). FALSE gives a dimmed row marked as
     * already in this instance, with no click action. TRUE gives an action row for an imported
     * copy. No entry gives a plain row that picks the package through a kind-2
     * PackageCallbackAction.
     */
    public static final LinearLayout createRow(Map cloneState, ViewFactory viewFactory, Activity activity, ValueHolder dialogHolder, Transform onPick, AppEntry entry) {
        ApplicationInfo info = entry.info;
        String label = entry.label;
        String versionName = entry.versionName;
        // Example: package "com.example.app" with version "2.1" gives "com.example.app\nVersion
        // 2.1". Without a version, only the package name is shown.
        String subtitle = info.packageName + (versionName != null ? "\nVersion ".concat(versionName) : "");
        String pkg = info.packageName;
        Boolean cloned = (Boolean) cloneState.get(pkg);
        if (TypefaceCompatBase.objectsEqual(cloned, Boolean.FALSE)) {
            LinearLayout result = ViewFactory.createListRow(viewFactory, label, subtitle, loadIcon(viewFactory, info, 40),
                    ViewFactory.createTextView(viewFactory, "In this instance", 11.0F, Theme.colorHighlight, false, 56), null, 16);
            result.setAlpha(0.55f);
            return result;
        }
        if (TypefaceCompatBase.objectsEqual(cloned, Boolean.TRUE)) {
            return viewFactory.createActionRow(label, subtitle, loadIcon(viewFactory, info, 40),
                    ViewFactory.createTextView(viewFactory, "Imported copy here", 11.0F, Theme.colorPrimary, false, 56),
                    new ImportedCopyAction(activity, entry, dialogHolder, onPick, pkg));
        }
        if (cloned != null) {
            throw new NoWhenBranchMatchedException();
        }
        return ViewFactory.createListRow(viewFactory, label, subtitle, loadIcon(viewFactory, info, 40), null,
                new PackageCallbackAction(dialogHolder, onPick, pkg, (byte) 2), 8);
    }

    /**
     * Returns an ImageView of iconSize dp square at once. On a cache hit the drawable is set
     * immediately. Otherwise an ImageTask is queued with the view and key, and the view is
     * returned empty.
     */
    public static ImageView loadIcon(ViewFactory viewFactory, ApplicationInfo appInfo, int iconSize) {
        Context context = viewFactory.context;
        ImageView iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(viewFactory.dp(iconSize), viewFactory.dp(iconSize)));
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Putting sourceDir in the key keeps separate cache entries for the same package at
        // different APK paths.
        String cacheKey = appInfo.packageName + "|" + appInfo.sourceDir;
        Drawable loadedIcon = (Drawable) AppListBuilder.iconCache.get(cacheKey);
        if (loadedIcon != null) {
            // Hand out a mutable copy so the cached drawable is never changed
            Drawable.ConstantState constantState = loadedIcon.getConstantState();
            // If any step below returns null, the shared cached drawable itself is used.
            if (constantState != null) {
                Drawable copy = constantState.newDrawable(context.getResources());
                if (copy != null) {
                    Drawable mutated = copy.mutate();
                    if (mutated != null) {
                        loadedIcon = mutated;
                    }
                }
            }
            iconView.setImageDrawable(loadedIcon);
            return iconView;
        }

        // The tag is set before the task is queued, so it is already in place when the task runs.
        iconView.setTag(cacheKey);
        AppListBuilder.executor.execute(new ImageTask(appInfo, viewFactory, cacheKey, iconView, (byte) 0));
        return iconView;
    }
}
