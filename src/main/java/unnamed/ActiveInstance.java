package unnamed;

/** The instance this process runs for (its engine user id); names its live/ and autoclick/ files. */
public final class ActiveInstance {
    public static volatile int index;
}
