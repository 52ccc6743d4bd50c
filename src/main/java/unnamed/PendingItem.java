package unnamed;

/** An item waiting to be handled. */
public class PendingItem {
}
