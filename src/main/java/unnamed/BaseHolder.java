/*
 * Abstract base that adds nothing of its own to TypefaceCompatBase.
 */
package unnamed;

public abstract class BaseHolder extends TypefaceCompatBase {}
