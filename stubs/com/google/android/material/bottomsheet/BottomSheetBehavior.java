// Stands in for the material library's BottomSheetBehavior (minified copy): only the members the app's bundled code reads.
package com.google.android.material.bottomsheet;

import unnamed.PathBuilderState;

/** A bottom sheet's behaviour: its background drawable (k) and its settle state (r, 2 = settling). */
public class BottomSheetBehavior {
    public PathBuilderState k;
    public byte r;
}
