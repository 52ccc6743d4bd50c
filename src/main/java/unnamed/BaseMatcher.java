/*
 * Declares an abstract subtype of TypefaceCompatBase with no members of its own.
 */
package unnamed;

public abstract class BaseMatcher extends TypefaceCompatBase {
}
