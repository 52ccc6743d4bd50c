package unnamed;

/** The drawing state of a sheet background: how far its corners have morphed (0 to 1). */
public final class SheetState {
    public float progress;
}
