package unnamed;

import android.view.accessibility.AccessibilityRecord;

/** Accessibility record setters. */
public final class AccessibilityRecordCompat {
    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }
}
