package unnamed;

public abstract class StyleableAttrs {
    /**
     * Kept in ascending order, as obtainStyledAttributes expects; results are indexed by position
     * here.
     */
    public static final int[] ATTRS = { 16842948, 16842987, 16842993, 2130903480, 2130903481, 2130903482,
            2130903483, 2130903484, 2130903627, 2130903907, 2130903960, 2130903966 };
}
