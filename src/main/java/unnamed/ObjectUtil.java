package unnamed;

/** Kotlin multifile facade part; its functions live in TypefaceCompatBase. */
public abstract class ObjectUtil extends TypefaceCompatBase {
}
