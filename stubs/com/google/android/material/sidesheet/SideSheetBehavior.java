// Stands in for the material library's SideSheetBehavior: the app's bundled code only passes it around.
package com.google.android.material.sidesheet;

/** A side sheet's behaviour. */
public class SideSheetBehavior {
}
