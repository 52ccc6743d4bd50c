/*
 * An empty subclass that adds nothing beyond what it inherits from MetadataBuffer.
 */
package unnamed;

public final class SettingsScreen extends MetadataBuffer {}
