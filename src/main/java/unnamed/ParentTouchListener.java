package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Lets the editor scroll its own text: the parent scroll view does not take the touch while it lasts. */
public final class ParentTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean up = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(!up);
        return false;
    }
}
