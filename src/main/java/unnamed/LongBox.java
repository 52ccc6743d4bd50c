package unnamed;

import java.io.Serializable;

/** A mutable long holder shared between a method and its listeners. */
public final class LongBox implements Serializable {
    public long value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
