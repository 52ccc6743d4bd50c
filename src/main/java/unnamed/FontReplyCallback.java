package unnamed;

import android.os.Handler;

/** Hands a font request's outcome to its callback on the callback's handler; a failure gives null. */
public final class FontReplyCallback {
    public final TypefaceConsumer callback;
    public final Handler handler;

    public FontReplyCallback(TypefaceConsumer callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public final void dispatch(LoadResult result) {
        TypefaceConsumer target = this.callback;
        this.handler.post(() -> target.accept(result.result == 0 ? result.typeface : null));
    }
}
