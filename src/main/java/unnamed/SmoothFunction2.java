/*
 * A function object that applies MidnightUi.smoothstep to a number's float value. The shared
 * instance lets callers pass it wherever a Callback is expected.
 */
package unnamed;

public final class SmoothFunction2 extends FunctionRef implements Callback {
  public static final SmoothFunction2 instance = new SmoothFunction2(MidnightUi.class, "smooth", "smooth(F)F", 1);

  @Override
  public final Object invoke(Object value) {
    return MidnightUi.smoothstep(((Number) value).floatValue());
  }

  public SmoothFunction2(Class owner, String name, String signature, int arity) {
    super(owner, name, signature, arity);
  }
}
