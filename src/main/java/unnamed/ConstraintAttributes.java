/*
 * Holds four layout values read from XML by readAttributes, which overwrites only the attributes
 * that are present and uses the current field values as defaults.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ConstraintAttributes {
  public int margin;
  public float horizontalBias;
  public int anchor;
  public float verticalBias;

  public final void readAttributes(Context context, AttributeSet attributeSet) {
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.colorAttrs);
    int attrCount = typedArray.getIndexCount();

    for(int i = 0; i < attrCount; ++i) {
      int attr = typedArray.getIndex(i);
      // Indices are positions in AttrIds.colorAttrs; index 2 and any index not handled here are
      // ignored.
      if (attr == 1) {
        this.horizontalBias = typedArray.getFloat(attr, this.horizontalBias);
      } else if (attr == 0) {
        this.anchor = typedArray.getInt(attr, this.anchor);
        // The raw int is used as an index into AttributeMap.values, so it must lie within that
        // array's bounds.
        this.anchor = AttributeMap.values[this.anchor];
      } else if (attr == 4) {
        this.margin = typedArray.getInt(attr, this.margin);
      } else if (attr == 3) {
        this.verticalBias = typedArray.getFloat(attr, this.verticalBias);
      }
    }

    // The TypedArray is recycled after the loop and must not be used after this point.
    typedArray.recycle();
  }
}
