package unnamed;

/** One splash sparkle: position as view fractions, size in dp, twinkle phase and speed; ringed ones draw as stars. */
public final class Particle {
    public final float x;
    public final float y;
    public final float size;
    public final float phase;
    public final float speed;
    public final boolean ringed;

    public Particle(float x, float y, float size, float phase, float speed, boolean ringed) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.phase = phase;
        this.speed = speed;
        this.ringed = ringed;
    }
}
