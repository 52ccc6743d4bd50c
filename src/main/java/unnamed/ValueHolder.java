package unnamed;

import java.io.Serializable;

/** A mutable object holder shared between a method and its listeners. */
public final class ValueHolder implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
