package unnamed;

import java.util.Iterator;

/** A sequence of items read through one iterator, such as the lines of a reader. */
public interface LineSequence {
    Iterator iterator();
}
