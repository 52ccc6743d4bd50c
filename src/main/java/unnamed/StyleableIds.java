/*
 * Holds constant int arrays of attribute ids, each sorted in ascending order, so inserting an id
 * moves every later id to a new position. Some ids recur across arrays; for example, the first
 * five ids of ATTRS_BASE also open ATTRS_COMPOUND.
 */
package unnamed;

public abstract class StyleableIds {
    public static final int[] attrSetOne = {16843173, 16843551, 16844359, 2130903084, 2130903617};
    public static final int[] attrSetTwo = {2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528};
    public static final int[] attrSetThree = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903520, 2130903529, 2130903530,
            2130903531, 2130904166};

    public static final int[] ATTRS_BASE = {16843039, 16843040, 16843840, 2130903116, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903147, 2130903148, 2130903149, 2130903150, 2130903537, 2130903717, 2130903718, 2130903719, 2130903854, 2130903856, 2130903857, 2130903861, 2130903924, 2130903932, 2130903936};
    /**
     * ATTRS_STATE holds only the first id of ATTRS_TWO_STATE. ATTRS_DUAL_STATE repeats two ids
     * that both ATTRS_BASE and ATTRS_COMPOUND contain.
     */
    public static final int[] ATTRS_TWO_STATE = {2130903139, 2130903140};
    public static final int[] ATTRS_STATE = {2130903139};
    public static final int[] ATTRS_DUAL_STATE = {2130903924, 2130903932};
    public static final int[] ATTRS_SINGLE = {2130903146};
    public static final int[] ATTRS_SLIDER = {2130903346, 2130903347, 2130903348, 2130903349, 2130903350, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356};
    public static final int[] ATTRS_COMPOUND = {16843039, 16843040, 16843840, 2130903116, 2130903141, 2130903345, 2130903924, 2130903932};
}
