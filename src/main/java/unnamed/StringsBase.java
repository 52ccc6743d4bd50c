/*
 * An empty abstract subclass of StringsJVM that declares no members of its own.
 */
package unnamed;

public abstract class StringsBase extends StringsJVM {
}
