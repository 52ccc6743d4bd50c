/*
 * Immutable record of a flag's name, string value and enabled state; the constructor takes enabled
 * before value.
 */
package unnamed;

public final class NamedFlag {
    public final String name;
    public final String value;
    public final boolean enabled;

    public NamedFlag(String name, boolean enabled, String value) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }
}
