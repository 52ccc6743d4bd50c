/*
 * Turns a splash request into either an inline call or a handler post, and reports a failure by
 * posting DelayedAction2 with the same requestId.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cyrivio.cloner.R;

/**
 * Decodes the four splash bitmaps with shared options. It then runs SplashArtTask inline when
 * runNow is set, or posts it to BackImage.handler.
 */
public final class SplashLoader implements Runnable {
    public final BitmapFactory.Options options;
    public final boolean runNow;
    public final int requestId;
    public final Resources resources;

    public SplashLoader(Resources resources, BitmapFactory.Options options, boolean runNow, int requestId) {
        super();
        this.resources = resources;
        this.options = options;
        this.runNow = runNow;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Resources resources = this.resources;
        BitmapFactory.Options options = this.options;
        boolean runNow = this.runNow;
        int requestId = this.requestId;
        Handler handler = BackImage.handler;
        // Holds KIND_SIX after an inline run, the result of handler.post, or a Failure wrapping
        // what was thrown.
        Object outcome;
        try {
            // All four decodes share one options object, so any settings in it apply to each
            // bitmap.
            Bitmap mark = BitmapFactory.decodeResource(resources, R.drawable.splash_mark, options);
            Bitmap ring = BitmapFactory.decodeResource(resources, R.drawable.splash_ring, options);
            Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.splash_bg, options);
            Bitmap word = BitmapFactory.decodeResource(resources, R.drawable.splash_word, options);
            SplashArtTask task = new SplashArtTask(requestId, mark, ring, background, word);
            if(runNow) {
                // With runNow set, the task runs on this thread instead of the handler's.
                task.run();
                outcome = AdbClient.KIND_SIX;
            }
            else {
                outcome = handler.post(task);
            }
        }
        catch(Throwable e) {
            outcome = new Failure(e);
        }

        // Loading or posting failed
        if(Failure.exceptionOrNull(outcome) != null) {
            // The error task goes through the handler even when runNow was set.
            handler.post(new DelayedAction2(requestId, ((byte)4)));
        }
    }
}
