package unnamed;

/** The value held by a linked map entry. */
public class ValueBox {
}
