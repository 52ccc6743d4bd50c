package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/** An accessibility delegate whose default behaviour is the platform's own delegate. */
public class AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate mOriginalDelegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        this.mOriginalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        this.mOriginalDelegate.onInitializeAccessibilityNodeInfo(host, info.mInfo);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        return this.mOriginalDelegate.performAccessibilityAction(host, action, arguments);
    }
}
