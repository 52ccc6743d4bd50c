/*
 * Lets the user drag a floating image in a WindowManager overlay, and treats a touch that never
 * drags as a tap that opens MainActivity. The pointer start, the window origin and the moved flag
 * live in holder objects passed in by the creator, so they persist across the separate onTouch
 * calls that make up one gesture. A down event must come first because it fills those holders.
 * Moves then read them, and the up event reads the flag to choose between saving the position
 * under bubble_x and bubble_y and launching the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.session.SessionHost;

public final class BubbleTouchListener implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the pointer at the last down event; each move subtracts them to
     * get the drag offset.
     */
    public final FloatValue startXRef;
    public final FloatValue startYRef;
    /**
     * Window x at the last down event; the offset is added to this rather than to the current x,
     * so per-move int truncation never builds up.
     */
    public final CpuState originXRef;
    public final WindowManager.LayoutParams layoutParams;
    public final CpuState originYRef;
    /**
     * Set once the pointer leaves the slop box, and stays set until the next down, so a finger
     * that drifts back to its start still counts as a drag.
     */
    public final BooleanBox movedFlag;
    public final float touchSlop;
    public final SessionHost host;
    public final SharedPreferences prefs;
    public final WindowManager windowManager;
    public final ImageView bubbleView;

    public BubbleTouchListener(FloatValue startXRef, FloatValue startYRef, CpuState originXRef, WindowManager.LayoutParams layoutParams, CpuState originYRef, BooleanBox movedFlag, float touchSlop, SessionHost host, SharedPreferences prefs, WindowManager windowManager, ImageView bubbleView) {
        this.startXRef = startXRef;
        this.startYRef = startYRef;
        this.originXRef = originXRef;
        this.layoutParams = layoutParams;
        this.originYRef = originYRef;
        this.movedFlag = movedFlag;
        this.touchSlop = touchSlop;
        this.host = host;
        this.prefs = prefs;
        this.windowManager = windowManager;
        this.bubbleView = bubbleView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FloatValue floatValue = this.startXRef;
        FloatValue floatValue2 = this.startYRef;
        CpuState cpuState = this.originXRef;
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        CpuState cpuState2 = this.originYRef;
        BooleanBox booleanBox = this.movedFlag;
        float slop = this.touchSlop;
        Context context = this.host;
        SharedPreferences sharedPreferences = this.prefs;
        WindowManager windowManager = this.windowManager;
        View view2 = this.bubbleView;
        SessionHost sessionHost = SessionHost.instance;
        // Actions 0, 1 and 2 are down, up and move; any other action matches no case but is still
        // consumed, because the method always returns true.
        switch (motionEvent.getAction()) {
            case 0:
                floatValue.value = motionEvent.getRawX();
                floatValue2.value = motionEvent.getRawY();
                cpuState.value = layoutParams.x;
                cpuState2.value = layoutParams.y;
                booleanBox.value = false;
                break;
            case 1:
                if (booleanBox.value) {
                    sharedPreferences.edit().putInt("bubble_x", layoutParams.x).putInt("bubble_y", layoutParams.y).apply();
                } else {
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(268566528));
                }
                break;
            case 2:
                float rawX = motionEvent.getRawX() - floatValue.value;
                float rawY = motionEvent.getRawY() - floatValue2.value;
                // The threshold is ten times the slop on either axis: with slop 8, a move of 81 px
                // in x and 0 px in y marks a drag, while 80 px in both does not.
                if (Math.abs(rawX) > 10.0f * slop || Math.abs(rawY) > slop * 10.0f) {
                    booleanBox.value = true;
                }
                if (booleanBox.value) {
                    layoutParams.x = cpuState.value + ((int) rawX);
                    layoutParams.y = cpuState2.value + ((int) rawY);
                    try {
                        // Any error from updateViewLayout is dropped, and the gesture carries on
                        // with the holders unchanged.
                        windowManager.updateViewLayout(view2, layoutParams);
                    } catch (Throwable th) {
                    }
                }
                break;
        }
        return true;
    }
}
