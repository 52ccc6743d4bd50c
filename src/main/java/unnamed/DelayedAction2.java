package unnamed;

/**
 * Main-thread steps of the shared splash images: kind 0 releases them once no splash view is
 * attached; kind 4 ends a load that failed, so the next attach tries again.
 */
public final class DelayedAction2 implements Runnable {
    public final int generation;
    public final byte kind;

    public DelayedAction2(int generation, byte kind) {
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            if (BackImage.attachCount == 0) {
                BackImage.image = null;
                BackImage.overlay = null;
                BackImage.clone = null;
                BackImage.lower = null;
                BackImage.generation++;
                BackImage.loading = false;
            }
            return;
        }
        if (generation == BackImage.generation) {
            BackImage.loading = false;
        }
    }
}
