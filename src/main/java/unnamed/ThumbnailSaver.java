package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import java.io.File;
import java.io.FileOutputStream;

import top.drararen.blackbox.BlackBoxCore;

/**
 * Saves a PixelCopy result as the current instance's thumbnail. On failure the bitmap is just
 * recycled. On success it is written as a JPEG at quality 70 to a temporary file in the thumbs
 * folder of the files directory, then renamed to <instanceIndex>.jpg. Any error is swallowed, and
 * the bitmap is recycled in every case.
 */
public final class ThumbnailSaver implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;

    public ThumbnailSaver(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        Bitmap bitmap = this.bitmap;
        if (result != PixelCopy.SUCCESS) {
            bitmap.recycle();
            return;
        }
        try {
            File thumbDir = new File(BlackBoxCore.getContext().getFilesDir(), "thumbs");
            thumbDir.mkdirs();
            File tempFile = new File(thumbDir, MidnightAgent.instanceIndex + ".jpg.tmp");
            FileOutputStream out = new FileOutputStream(tempFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (Throwable thrown) {
                // Closes the stream, adding any close error as suppressed, then rethrows. The
                // outer catch then swallows the error.
                MidnightHelper.closeWithSuppressed(out, thrown);
                throw thrown;
            }
            out.close();
            // Written to a temporary file first so a partial thumbnail is never visible
            tempFile.renameTo(new File(thumbDir, MidnightAgent.instanceIndex + ".jpg"));
        } catch (Throwable ignored) {
        } finally {
            // Recycling here frees the bitmap on both success and error, so nothing may use it
            // after this callback.
            bitmap.recycle();
        }
    }
}
