package unnamed;

/** One orbiting glow of the splash intro: start angle, orbit size (logo widths), start delay and glow radius in dp. */
public final class Wave {
    public final float phase;
    public final float amplitude;
    public final float delay;
    public final float radius;

    public Wave(float phase, float amplitude, float delay, float radius) {
        this.phase = phase;
        this.amplitude = amplitude;
        this.delay = delay;
        this.radius = radius;
    }
}
