/*
 * Sets the editor's initial surrounding text from a char sequence, with the sub-text starting at
 * offset 0 of the editor's content.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoUtils {
    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence editorContentInitiallySelected) {
        editorInfo.setInitialSurroundingSubText(editorContentInitiallySelected, 0);
    }
}
