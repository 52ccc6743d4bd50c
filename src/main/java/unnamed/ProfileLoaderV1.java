package unnamed;

/** The profile loader for mode 1. */
public final class ProfileLoaderV1 extends ProfileLoader {
}
