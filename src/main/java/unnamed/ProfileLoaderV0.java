package unnamed;

/** The profile loader for mode 0 and any unknown mode. */
public final class ProfileLoaderV0 extends ProfileLoader {
}
