package unnamed;

/** The tinted list-row icons IconView draws, in its drawing order. */
public enum AccountSource {
    PERFORMANCE,
    SECURITY,
    SCREENS,
    SPEED,
    SLIDERS,
    REJOIN,
    WEBHOOK,
    LOCK,
    KEY,
    DOCUMENT,
    INFO,
    SWITCH,
    HOME,
    GAME,
    ADD,
    NONE,
    IMPORT,
    ACCOUNT
}
