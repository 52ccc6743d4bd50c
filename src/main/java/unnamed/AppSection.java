package unnamed;

import android.widget.FrameLayout;

/**
 * Sets the app for new instances in the add-instances dialog and redraws its section. Built as
 * (controller, …) it takes a package picked in the picker (null for "No app"); built as (…,
 * controller) it takes an imported file.
 */
public final class AppSection implements Transform, Callback {
    public final InstanceManager2 source;
    public final ValueHolder appHolder;
    public final ValueHolder dialogHolder;
    public final FrameLayout container;
    public final byte kind;

    public AppSection(InstanceManager2 source, ValueHolder appHolder, ValueHolder dialogHolder, FrameLayout container) {
        this.kind = 0;
        this.source = source;
        this.appHolder = appHolder;
        this.dialogHolder = dialogHolder;
        this.container = container;
    }

    public AppSection(ValueHolder appHolder, ValueHolder dialogHolder, FrameLayout container, InstanceManager2 source) {
        this.kind = 1;
        this.source = source;
        this.appHolder = appHolder;
        this.dialogHolder = dialogHolder;
        this.container = container;
    }

    @Override
    public final Object apply(Object picked) {
        set(picked == null ? null : source.loadAppInfo((String) picked));
        return AdbClient.KIND_SIX;
    }

    @Override
    public final Object invoke(Object file) {
        set((ImportedFileEntry) file);
        return AdbClient.KIND_SIX;
    }

    private void set(CloneableApp app) {
        // A file chosen earlier is freed when something else replaces it.
        Object old = appHolder.value;
        if (old instanceof ImportedFileEntry && old != app) {
            ((ImportedFileEntry) old).release();
        }
        appHolder.value = app;
        InstanceManager2.showAppSection(source, appHolder, dialogHolder, container);
    }
}
