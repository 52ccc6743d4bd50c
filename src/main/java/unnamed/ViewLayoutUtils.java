package unnamed;

/** View layout constants; layoutFlag is the flag that marks a view's layout as in progress. */
public final class ViewLayoutUtils {
    public static final int layoutFlag = 0x00001000;
}
