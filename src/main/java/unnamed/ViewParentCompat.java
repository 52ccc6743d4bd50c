/*
 * Static helpers that forward each nested-scroll and nested-fling event unchanged to the matching
 * ViewParent method, returning the parent's answer where the method has one. No null check is made
 * on parent.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

public abstract class ViewParentCompat {
   /**
    * consumed tells the parent whether the child itself used the fling.
    */
   public static boolean nestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
      return parent.onNestedFling(target, velocityX, velocityY, consumed);
   }

   public static boolean nestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
      return parent.onNestedPreFling(target, velocityX, velocityY);
   }

   /**
    * The parent writes the distances it takes into consumed, which holds the x entry followed by
    * the y entry.
    */
   public static void nestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
      parent.onNestedPreScroll(target, dx, dy, consumed);
   }

   public static void nestedScroll(ViewParent parent, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
      parent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
   }

   public static void nestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
      parent.onNestedScrollAccepted(child, target, axes);
   }

   /**
    * Returns whether the parent accepts the nested scroll; by the nested-scrolling protocol,
    * nestedScrollAccepted is expected only after true.
    */
   public static boolean startNestedScroll(ViewParent parent, View child, View target, int axes) {
      return parent.onStartNestedScroll(child, target, axes);
   }

   public static void stopNestedScroll(ViewParent parent, View target) {
      parent.onStopNestedScroll(target);
   }
}
