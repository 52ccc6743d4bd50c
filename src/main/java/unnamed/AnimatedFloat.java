package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * A float that eases from `from` to `target` over `duration` ms from `startTime` (uptime), redrawing
 * its view. state is 1 while an animation is set up; value holds the last value read.
 */
public final class AnimatedFloat {
    public final View view;
    public float value;
    public float from;
    public float target;
    public int state;
    public long startTime;
    public long duration;
    public DecelFunctionRef easing;

    public AnimatedFloat(View view, float initial) {
        this.view = view;
        this.value = initial;
        this.from = initial;
        this.target = initial;
        this.easing = DecelFunctionRef.DECEL;
    }

    public static void animateTo(AnimatedFloat animated, float target, long duration) {
        animated.startAnimation(target, (int) duration, 0, DecelFunctionRef.DECEL);
    }

    public final void startAnimation(float target, int duration, int delay, DecelFunctionRef easing) {
        this.from = getCurrentValue();
        this.target = target;
        this.duration = duration;
        this.startTime = SystemClock.uptimeMillis() + delay;
        this.easing = easing;
        this.state = 1;
        view.invalidate();
    }

    public final float getCurrentValue() {
        long now = SystemClock.uptimeMillis();
        if (duration <= 0 || now >= startTime + duration) {
            state = 0;
            value = target;
        } else if (now <= startTime) {
            value = from;
        } else {
            float t = (now - startTime) / (float) duration;
            value = from + (target - from) * easing.getInterpolation(t);
        }
        return value;
    }
}
