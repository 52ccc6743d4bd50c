package unnamed;

/** A count that a loop body can raise (an int held by reference). */
public final class BackspaceCounter {
    public int count;
}
