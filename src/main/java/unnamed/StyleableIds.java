package unnamed;

public abstract class StyleableIds {
    /**
     * Attribute id arrays. An attribute's position in its array is the index it is read back at.
     */
    public static final int[] attrSetOne = {16843173, 16843551, 16844359, 2130903084, 2130903617};
    public static final int[] attrSetTwo = {2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528};
    public static final int[] attrSetThree = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903520, 2130903529, 2130903530,
            2130903531, 2130904166};
}
