package unnamed;

import android.graphics.Bitmap;

/** Stores freshly decoded splash bitmaps in BackImage if the load is still current, then ends the load. */
public final class SplashArtTask implements Runnable {
    public final int generation;
    public final Bitmap mark;
    public final Bitmap ring;
    public final Bitmap background;
    public final Bitmap word;

    public SplashArtTask(int generation, Bitmap mark, Bitmap ring, Bitmap background, Bitmap word) {
        this.generation = generation;
        this.mark = mark;
        this.ring = ring;
        this.background = background;
        this.word = word;
    }

    @Override
    public final void run() {
        if (generation != BackImage.generation) {
            return;
        }
        BackImage.clone = mark;
        BackImage.overlay = ring;
        BackImage.image = background;
        BackImage.lower = word;
        BackImage.loading = false;
    }
}
