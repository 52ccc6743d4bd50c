package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an emoji edit text. While enabled, typed text is passed through the emoji processor once
 * its metadata has loaded; initCallback waits for the load.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditTextHolder holder;
    public boolean enabled = true;
    public ViewRefreshTask initCallback;

    public EmojiTextWatcher(EditTextHolder holder) {
        this.holder = holder;
    }

    /** Re-processes the whole text of the edit text once metadata has loaded; before that it does nothing. */
    public static void attach(EditTextHolder holder, MetadataRepo metadata) {
        if (metadata == null || holder == null || !holder.isAttachedToWindow()) return;
        Editable text = holder.getEditableText();
        if (text != null) {
            EmojiCompat.get().process(text, 0, text.length());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.enabled && !this.holder.isInEditMode() && EmojiCompat.j != null && EmojiCompat.get().getLoadState() == 1 && before <= count) {
            EmojiCompat.get().process(s, start, start + count);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
