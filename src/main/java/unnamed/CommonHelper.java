package unnamed;

/** Draws one corner of a shape into a DrawSurface, for a given interpolation and corner size. */
public abstract class CommonHelper {
    public abstract void applyTransform(DrawSurface surface, float interpolation, float size);
}
