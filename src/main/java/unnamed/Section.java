package unnamed;

/** The four main tabs, in tab order; IconView draws each one's icon. */
public enum Section {
    SESSIONS,
    INSTANCES,
    ACCOUNTS,
    SETTINGS
}
