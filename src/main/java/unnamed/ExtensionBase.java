package unnamed;

/**
 * Empty abstract class that adds no members to ObjectUtil.
 */
public abstract class ExtensionBase extends ObjectUtil {
}
