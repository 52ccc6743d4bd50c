package unnamed;

/** MainActivity's static holder; reading it starts MainActivity's static initialisation. */
public final class MainActivityCompanion {
}
