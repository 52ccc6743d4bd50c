package unnamed;

import android.animation.TimeInterpolator;

/** Easing curves for AnimatedFloat; DECEL starts fast and slows to a stop. */
public final class DecelFunctionRef implements TimeInterpolator {
    public static final DecelFunctionRef DECEL = new DecelFunctionRef();

    @Override
    public final float getInterpolation(float t) {
        float rest = 1.0f - t;
        return 1.0f - rest * rest;
    }
}
