/*
 * Static wrappers over View and TextView calls for relative (start/end) compound drawables, layout
 * and text direction, and text locale.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public abstract class TextViewHelper3 {
  public static Drawable[] getRelativeDrawables(TextView textView) {
    return textView.getCompoundDrawablesRelative();
  }

  public static int getViewLayoutDirection(View view) {
    return view.getLayoutDirection();
  }

  public static int getViewTextDirection(View view) {
    return view.getTextDirection();
  }

  public static Locale getViewTextLocale(TextView textView) {
    return textView.getTextLocale();
  }

  /**
   * This variant does not set bounds, so each drawable should have its bounds set before it is
   * passed in.
   */
  public static void setRelativeDrawables(
      TextView textView,
      Drawable start,
      Drawable top,
      Drawable end,
      Drawable bottom) {
    textView.setCompoundDrawablesRelative(start, top, end, bottom);
  }

  /**
   * Takes drawable resource ids, where 0 leaves that side empty; each drawable is sized to its
   * intrinsic bounds.
   */
  public static void setRelativeDrawablesResIntrinsic(
      TextView textView,
      int start,
      int top,
      int end,
      int bottom) {
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
  }

  public static void setRelativeDrawablesIntrinsic(
      TextView textView,
      Drawable start,
      Drawable top,
      Drawable end,
      Drawable bottom) {
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
  }

  public static void setViewTextDirection(View view, int textDirection) {
    view.setTextDirection(textDirection);
  }
}
