package unnamed;

import java.lang.ref.WeakReference;

/** Waits for the emoji metadata to load, then re-processes its edit text. */
public final class ViewRefreshTask extends EmojiInitCallback {
    public final WeakReference view;

    public ViewRefreshTask(EditTextHolder view) {
        this.view = new WeakReference(view);
    }

    @Override
    public final void a() {
        EmojiTextWatcher.attach((EditTextHolder) this.view.get(), EmojiCompat.get().getMetadata());
    }
}
