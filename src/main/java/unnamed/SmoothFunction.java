/*
 * Function reference to CommonUtils.smooth(F)F, shared as SMOOTH, whose apply converts any Number
 * to a float and returns MidnightUi.smoothstep of it.
 */
package unnamed;

public final class SmoothFunction extends FunctionRef implements Transform {
    public static final SmoothFunction SMOOTH = new SmoothFunction(CommonUtils.class, "smooth", "smooth(F)F", 1);

    @Override
    public final Object apply(Object obj) {
        return MidnightUi.smoothstep(((Number) obj).floatValue());
    }

    public SmoothFunction(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }
}
