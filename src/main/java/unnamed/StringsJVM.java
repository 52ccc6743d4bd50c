package unnamed;

/** Kotlin multifile facade part (StringsKt__StringsJVMKt); its functions live in TypefaceCompatBase. */
public abstract class StringsJVM extends TypefaceCompatBase {
}
