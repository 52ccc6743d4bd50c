package unnamed;

/** Base of the profile loaders chosen by Theme.createFactory. */
public abstract class ProfileLoader {
}
