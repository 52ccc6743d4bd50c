package unnamed;

import java.io.Serializable;

/** A mutable int holder shared between a method and its listeners. */
public final class CpuState implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
