package unnamed;

import java.io.Serializable;

/** A mutable boolean holder shared between a method and its listeners. */
public final class BooleanBox implements Serializable {
    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
