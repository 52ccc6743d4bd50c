package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.ConditionVariable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

import java.util.concurrent.ConcurrentHashMap;

import top.drararen.blackbox.app.BActivityThread;

/**
 * Runnable whose work is picked by mode:
 * 0 = load an app icon, cache it and post mode 1, 1 = apply the drawable to its view,
 * 2 = call into the activity thread, 3 = apply a license result,
 * default = run diagnostics for InstanceDashboard.
 */
public final class ImageTask implements Runnable {

    public final byte mode;

    public final Object slotB;

    public final Object slotC;

    public final Object slotE;

    public final Object slotD;

    public ImageTask(ImageView target, String pkg, Drawable bg, ViewFactory vf) {
        this.mode = (byte) 1;
        this.slotB = target;
        this.slotC = pkg;
        this.slotE = bg;
        this.slotD = vf;
    }

    @Override
    public final void run() {
        // Mode selects which slot casts apply; a mode paired with the wrong slot contents fails
        // with ClassCastException.
        byte mode = this.mode;
        Object slotB = this.slotB;
        Object slotC = this.slotC;
        Object slotD = this.slotD;
        Object slotE = this.slotE;
        switch (mode) {
            case 0 -> {
                ApplicationInfo info = (ApplicationInfo) slotE;
                ViewFactory vf = (ViewFactory) slotD;
                String pkg = (String) slotC;
                ImageView target = (ImageView) slotB;
                Drawable iconDrawable = null;

                // Any load failure leaves the icon null, so nothing is cached or posted and the
                // view keeps what it had.
                try {
                    iconDrawable = info.loadIcon(vf.context.getPackageManager());
                } catch (Throwable throwable) {
                    // Swallow icon load failure
                }

                if (iconDrawable != null) {
                    ConcurrentHashMap<String, Drawable> cache = AppListBuilder.iconCache;
                    // Bounds the shared cache by dropping every entry once it reaches 64 instead
                    // of evicting one.
                    if (cache.size() >= 64) {
                        cache.clear();
                    }
                    cache.put(pkg, iconDrawable);

                    // The view is updated only from the posted mode-1 task, not from the loading
                    // thread.
                    AppListBuilder.mainHandler.post(new ImageTask(target, pkg, iconDrawable, vf));
                }
            }
            case 1 -> {
                ImageView target = (ImageView) slotB;
                String pkg = (String) slotC;
                Drawable source = (Drawable) slotE;
                ViewFactory vf = (ViewFactory) slotD;

                // The view may have been rebound to another package while the icon loaded; a stale
                // icon is dropped when the tag no longer matches.
                if (TypefaceCompatBase.objectsEqual(target.getTag(), pkg)) {
                    Drawable cloned = source;
                    // A separate mutated copy keeps changes on this view away from the cached
                    // drawable; if either step yields null, the shared instance is used.
                    Drawable.ConstantState state = source.getConstantState();

                    if (state != null) {
                        Drawable newDrawable = state.newDrawable(vf.context.getResources());

                        if (newDrawable != null) {
                            Drawable mutated = newDrawable.mutate();
                            if (mutated != null) {
                                cloned = mutated;
                            }
                        }
                    }

                    target.setImageDrawable(cloned);
                }
            }
            case 2 -> BActivityThread.executeAndSignal(
                    (BActivityThread) slotE, (String) slotC, (String) slotD, (ConditionVariable) slotB);
            case 3 -> {
                LicenseActivity activity = (LicenseActivity) slotE;
                ValueHolder holder = (ValueHolder) slotD;
                ApiResult result = (ApiResult) slotC;
                BooleanBox session = (BooleanBox) slotB;
                Regex pattern = LicenseActivity.keyPattern;
                // A result arriving after the activity is finishing or destroyed is discarded
                // rather than applied.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    holder.value = result;
                    LicenseActivity.onStoredKeyChecked(holder, session, activity);
                }
            }
            default -> {
                InstanceDashboard dashboard = (InstanceDashboard) slotE;
                TextView engineText = (TextView) slotD;
                TextView statusText = (TextView) slotC;
                Button healthButton = (Button) slotB;

                // Any Throwable becomes report text, so the UI update below always runs.
                String report;
                try {
                    Context ctx = dashboard.activity.getApplicationContext();
                    UiCallback onDone =
                            new UiCallback(dashboard, engineText, (byte) 7);
                    report = TypefaceCompatBase.buildDiagnosticsReport(ctx, onDone);
                } catch (Throwable ex) {
                    report = "Diagnostics failed: " + ex;
                }

                dashboard.activity
                        .runOnUiThread(
                                new UiUpdateTask(dashboard, engineText, statusText, report, healthButton));
            }
        }
    }

    /**
     * Argument order is E, D, C, B, the reverse of the slot letters; callers must match it for the
     * mode they pass.
     */
    public ImageTask(Object slotE, Object slotD, Object slotC, Object slotB, byte mode) {
        this.mode = mode;
        this.slotE = slotE;
        this.slotD = slotD;
        this.slotC = slotC;
        this.slotB = slotB;
    }

    /**
     * Mode 2 stores the condition in slotB, which run passes on to executeAndSignal.
     */
    public ImageTask(
            BActivityThread thread,
            String first,
            String second,
            ConditionVariable condition) {
        this.mode = (byte) 2;
        this.slotE = thread;
        this.slotC = first;
        this.slotD = second;
        this.slotB = condition;
    }
}
